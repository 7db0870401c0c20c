// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.api.WeiboAPI): the base of the API classes, holding
// their token (AuthActivity looks this class up by name).
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;

public abstract class WeiboAPI {
	protected Oauth2AccessToken accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
