// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.Weibo): there is no sign-in service here, so
// authorize grants the app a new token for a day, answered on the main thread after the call returns.
package com.weibo.sdk.android;

import java.util.UUID;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
	private static final String EXPIRES_IN = String.valueOf(24 * 60 * 60);

	/**
	 * Ignores both arguments and returns a new object on each call, unlike the SDK's single shared
	 * instance.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
