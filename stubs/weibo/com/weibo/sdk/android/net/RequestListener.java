// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.net.RequestListener): gets a request's answer.
package com.weibo.sdk.android.net;

import java.io.IOException;

import com.weibo.sdk.android.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
