/*
 * Turns the bundle from a finished Sina Weibo sign-in into an access token, stores it in
 * AuthActivity's static field and in the preferences, then posts a SINA message to the handler.
 * The message carries whether the session is valid and the raw expiry text. setContext must run
 * before onComplete, since both the context and the handler are used there.
 */
package net.dorlevik.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;

import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.ui.activitys.AuthActivity;

/**
 * Sina Weibo sign-in listener: keeps the token in AuthActivity.accessToken and the preferences, and
 * tells AuthActivity's handler through a SINA message.
 */
public class SinaWeiboAuth implements WeiboAuthListener {

	private Context context;
	private Handler handler;

	public void setContext(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onComplete(Bundle values) {
		String expires_in = values.getString("expires_in");
		AuthActivity.accessToken = new Oauth2AccessToken(values.getString("access_token"), expires_in);
		Preferences.setSinaWeiboToken(context, AuthActivity.accessToken);

		Message msg = handler.obtainMessage(AuthActivity.SINA);
		Bundle data = new Bundle();
		// The receiver must read the validity flag under the same AuthActivity.auth key.
		data.putBoolean(AuthActivity.auth, AuthActivity.accessToken.isSessionValid());
		data.putString("expires_in", expires_in);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
