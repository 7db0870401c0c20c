// Stand-in for iFlytek's speech SDK (com.iflytek.cloud.ui.RecognizerDialogListener): receives RecognizerDialog's results.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
