// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.WeiboAuthListener): gets the sign-in's answer.
package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * Has only onComplete, while the SDK's listener also has onCancel, onError and onWeiboException.
 */
public interface WeiboAuthListener {
	/** values: "access_token" and "expires_in" (seconds), both strings. */
	void onComplete(Bundle values);
}
