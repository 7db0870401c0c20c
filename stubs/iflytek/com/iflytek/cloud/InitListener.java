// Stand-in for iFlytek's speech SDK (com.iflytek.cloud.InitListener): told when a recognizer or dialog is ready.
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
