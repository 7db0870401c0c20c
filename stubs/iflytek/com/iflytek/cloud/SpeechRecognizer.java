// Stand-in for iFlytek's speech SDK (com.iflytek.cloud.SpeechRecognizer): there is no microphone or cloud
// engine here, so it only keeps its parameters; the words come from ui.RecognizerDialog.
package com.iflytek.cloud;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	private HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * Never null here; the SDK returns null when SpeechUtility has not been created first.
	 */
	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		ready(listener);
		return new SpeechRecognizer();
	}

	/** Answers onInit(SUCCESS) on the main thread after the caller returns. */
	public static void ready(final InitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInit(ErrorCode.SUCCESS);
			}
		});
	}

	/** ("params", null) clears every parameter. */
	public void setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
	}

	/** Nothing is ever being listened to. */
	public void cancel() {
	}

	public void destroy() {
		params.clear();
	}
}
