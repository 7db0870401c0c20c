// Stand-in for iFlytek's speech SDK (com.iflytek.cloud.ErrorCode): the code an InitListener is given.
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
}
