/*
 * Formats byte ranges as hexadecimal text and routes log messages to one of two outputs. The route
 * is chosen once at class load: Android's Log under the fixed tag when the ANDROID_ROOT
 * environment variable is set, otherwise standard output with a timestamp prefix.
 */
package net.dorlevik.toolkit;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

	/**
	 * True only when ANDROID_ROOT is present in the environment; read once, so later environment
	 * changes have no effect.
	 */
	static final boolean IS_ANDROID_SYSTEM = System.getenv("ANDROID_ROOT") == null ? false
			: true;
	static final String TAG = "terminal";
	static final String EMPTY_STRING = "";

	/**
	 * Indexed by unsigned byte value 0 to 255; each entry holds that value's two-character
	 * uppercase hex text.
	 */
	static final String[] cache = new String[256];

	/**
	 * 转换为16进制的缓存数组
	 */
	static final char[] array = "0123456789ABCDEF".toCharArray();
	static {
		for (int i = 0; i < array.length; i++) {
			for (int j = 0; j < array.length; j++) {
				// i supplies the high nibble and j the low one, e.g. i=10, j=3 gives index 163 and
				// the text "A3".
				cache[i << 4 | j] = new String(new char[] { array[i], array[j] });
			}
		}
	}

	/**
	 * 将byte数组转换為16进制的文本表示方式
	 */
	public static String log(byte[] bs, int offset, int length) {
		// A zero length returns before bs is read.
		if (length == 0) {
			return EMPTY_STRING;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Masking with 0xff turns a signed byte such as -1 into index 255, giving "FF".
			buf.append(cache[bs[i + offset] & 0xff]);
			// A space goes only between pairs, e.g. {1, -1} gives "01 FF" with no trailing space.
			if (i != length - 1) {
				buf.append(' ');
			}
		}
		return buf.toString();
	}

	/**
	 * 将byte数组转换為16进制的文本表示方式
	 */
	public static String log(byte[] bs) {
		return log(bs, 0, bs.length);
	}

	/**
	 * One formatter shared by every console call in this class.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public static final void i(String str) {
		if (LogUtil.IS_ANDROID_SYSTEM) {
			Log.i(LogUtil.TAG, str);
		} else {
			System.out.println(sdf.format(new Date()) + " : " + str);
		}
	}

	public static final void e(String str) {
		if (LogUtil.IS_ANDROID_SYSTEM) {
			Log.e(LogUtil.TAG, str);
		} else {
			 System.out.println(sdf.format(new Date()) + " : " + str);
		}
	}

	public static final void e(String str, Throwable t) {
		if (LogUtil.IS_ANDROID_SYSTEM) {
			Log.e(LogUtil.TAG, str, t);
		} else {
			 System.out.println(sdf.format(new Date()) + " : " + str);
			 // Off Android the stack trace goes through printStackTrace rather than to standard
			 // output.
			 t.printStackTrace();
		}
	}

	public static final void d(String str) {
		if (LogUtil.IS_ANDROID_SYSTEM) {
			Log.d(LogUtil.TAG, str);
		} else {
			System.out.println(sdf.format(new Date()) + " : " + str);
		}
	}

}
