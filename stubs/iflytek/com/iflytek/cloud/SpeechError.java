// Stand-in for iFlytek's speech SDK (com.iflytek.cloud.SpeechError): a failed recognition.
package com.iflytek.cloud;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}

	/** The stand-in has no error codes, so withCode adds nothing. */
	public String getPlainDescription(boolean withCode) {
		return getMessage();
	}
}
