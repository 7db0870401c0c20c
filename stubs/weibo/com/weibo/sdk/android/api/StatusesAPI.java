// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.api.StatusesAPI): there is no service here, so
// update answers, on a worker thread as a request would, with the posted status as JSON
// ({"text":…,"geo":{"coordinates":[lat,long]}}), or an error when the token is not valid.
package com.weibo.sdk.android.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(final String content, final String lat, final String lon, final RequestListener listener) {
		// Never calls onIOException, which the SDK uses when the network request fails.
		new Thread() {
			public void run() {
				if (!accessToken.isSessionValid()) {
					listener.onError(new WeiboException("expired_token"));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("text", content)
							.put("geo", new JSONObject().put("coordinates", new JSONArray().put(lat).put(lon))).toString());
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage()));
				}
			}
		}.start();
	}
}
