// Stand-in for iFlytek's speech SDK (com.iflytek.cloud.ui.RecognizerDialog): instead of listening, show()
// asks for the words in a text field. OK hands them on the way the SDK's results arrive: the words
// (isLast false), then a closing result without words (isLast true), each as IAT JSON
// {"sn":n,"ws":[{"cw":[{"w":"words"}]}]}. OK with no words is an error.
package com.iflytek.cloud.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {
	private Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		this.context = context;
		SpeechRecognizer.ready(initListener);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final EditText words = new EditText(context);
		new AlertDialog.Builder(context).setView(words)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String text = words.getText().toString().trim();
						if (text.length() == 0) {
							listener.onError(new SpeechError("没有听到说话"));
							return;
						}
						listener.onResult(result(1, text), false);
						listener.onResult(result(2, null), true);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private static RecognizerResult result(int sn, String text) {
		try {
			JSONArray ws = new JSONArray();
			if (text != null) {
				ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text))));
			}
			return new RecognizerResult(new JSONObject().put("sn", sn).put("ws", ws).toString());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
