/*
 * Static helpers that validate strings, vibrate the device, move an EditText cursor, hide the soft
 * keyboard and test whether a coordinate falls inside a fixed latitude/longitude box. Each call
 * stands alone. The Android helpers look up system services from the Context or Activity passed
 * in.
 */
package net.dorlevik.toolkit;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基本的Utils
 */
public class FunUtils {

	/**
	 * 判断字符是否是邮箱格式
	 */
	public static boolean isEmailAdressFormat(String email) {
		// matches() requires the whole string to fit the pattern, not just a substring.
		String match = "\\w+([-+.]\\w+)*@(\\w+.)+[a-z]{2,3}";
		Pattern p = Pattern.compile(match);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 判断字符串是否是手机号
	 */
	public static boolean isPhone(String str) {
		boolean isMobile = false;
		try {
			// Accepts exactly 11 characters starting with 1; a null str throws inside the try and
			// yields false.
			String reg = "^1[3|4|5|8][0-9]{9}$";
			isMobile = str.matches(reg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isMobile;
	}

	public static boolean isString(String str) {
		String reg = "[a-zA-Z]";
		boolean result = true;
		// Tests one character at a time against a single ASCII letter and stops at the first
		// mismatch; an empty string returns true because the loop never runs.
		for (int i = 0; i < str.length(); i++) {
			result = str.substring(i, i + 1).matches(reg);
			if (!result) {
				break;
			}
		}
		return result;
	}

	public static boolean isNumeric1(String str) {
		// The star also matches the empty string, so "" counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 震动milliseconds毫秒(long milliseconds：震动的时长，单位是毫秒)
	 */
	public static void Vibrate(Context con, long milliseconds) {
		Vibrator vib = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * 按自定义模式震动
	 * 
	 * @param pattern 自定义震动模式 : 数组中数字的意义依次是[静止时长，震动时长，静止时长，震动时长。。。]时长的单位是毫秒
	 * @param isRepeat 是否反复震动，如果是true，反复震动，如果是false，只震动一次
	 */
	public static void Vibrate(Context con, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index 1 restarts the pattern from its second element, so the leading delay plays
		// only once; -1 plays the pattern a single time.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static void MyMediaPlayer(final Context con) {
	}

	// editext光标最后
	public void initFcousLast(EditText editText) {
		Editable etext = editText.getText();
		if (etext instanceof Spannable) {
			Spannable spanText = etext;
			// Collapsing the selection at the text length puts the cursor after the last
			// character.
			Selection.setSelection(spanText, etext.length());
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideInputs(Activity con) {
		try {
			InputMethodManager imm = (InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view, getCurrentFocus returns null, and the resulting exception is
			// caught and printed.
			imm.hideSoftInputFromWindow(con.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideInput(Activity con) {
		try {
			WindowManager.LayoutParams layoutParams = con.getWindow().getAttributes();
			// Acts only when the window asks for a visible keyboard, and updates the local copy of
			// the parameters to match.
			if (layoutParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				// 隐藏软键盘
				con.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断坐标(微度)是否在范围内
	public static boolean locationRoad(int curLat, int curLon) {
		boolean isIn = true;
		double lonMin = 77.752;
		double latMin = 17.6188;
		double lonMax = 135.032;
		double latMax = 53.6868;

		// Inputs are in millionths of a degree, e.g. curLat 30000000 becomes 30.0.
		double latitude = curLat / 1E6;
		double longtitude = curLon / 1E6;

		// The bounds are inclusive: a value equal to a limit still counts as inside.
		if (longtitude > lonMax || longtitude < lonMin) {
			isIn = false;
		} else if (latitude > latMax || latitude < latMin) {
			isIn = false;
		}

		return isIn;
	}
}
