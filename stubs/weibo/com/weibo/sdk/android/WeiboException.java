// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.WeiboException): a request the service refused.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
