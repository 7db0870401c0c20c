/*
 * Static helpers for input checks, vibration, playing a sound, hiding the soft keyboard, a
 * coordinate bounds test and map-coordinate conversions. Two instance methods place a cursor and
 * show a confirmation dialog that closes itself. The coordinate helpers take and return GeoPoints
 * in E6 units, meaning degrees times one million.
 */
package net.dorlevik.cab.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.regex.Pattern;

import net.dorlevik.cab.R;

public class FunUtils {

	// Returns the fields from the third on, rejoined by the separator, or else the second field
	public static String dediMsg(String result, String check) {
		String returnStr = "";
		try {
			// check is used as a regex by split, while the rejoin adds it back literally and then
			// cuts a single character, so it works as intended for a one-character separator. For
			// example, "a,b,c,d" with "," gives "c,d", "a,5" gives "5", and a single field throws
			// on split[1], giving "-1".
			String[] split = result.split(check);
			if (split.length > 2) {
				for (int i = 2; i < split.length; i++) {
					returnStr += split[i] + check;
				}
				returnStr = returnStr.substring(0, returnStr.length() - 1);

			} else {
				if (split[1].equals("1")) {
					returnStr = "1";
				} else {
					returnStr = split[1];
				}
			}
		} catch (Exception e) {
			returnStr = "-1";
			e.printStackTrace();
		}
		return returnStr;
	}

	public static boolean isEmailAdressFormat(String email) {

		// A local part of word characters joined by -, + or ., then "@", then one or more groups
		// of word characters each followed by any one character, ending in 2 or 3 lowercase
		// letters.
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@(\\w+.)+[a-z]{2,3}");

		java.util.regex.Matcher m = p.matcher(email);

		return m.matches();

	}

	public static boolean isPhone(String phone) {
		boolean result = true;
		try {
			// Eleven characters starting with 1, with a second character from the bracket class,
			// where the | signs are literal members, then nine digits. A null phone lands in the
			// catch and yields false.
			String reg = "^1[3|4|5|8][0-9]{9}$";
			result = phone.matches(reg);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True only if every character is an ASCII letter. The empty string stays true because the
	 * loop never runs.
	 */
	public static boolean isString(String text) {
		String reg = "[a-zA-Z]";
		boolean result = true;
		for (int i = 0; i < text.length(); i++) {
			result = text.substring(i, i + 1).matches(reg);
			if (!result) {
				break;
			}
		}
		return result;
	}

	/**
	 * The empty string matches [0-9]* and therefore counts as numeric.
	 */
	public static boolean isNumeric1(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat index of 1 loops from the pattern's second entry, while -1 plays the pattern
		// once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static void MyMediaPlayer(final Context context) {
		try {
			// If create returns null, start() throws and the catch below shows the mediaerrors
			// toast. Playback errors after start are reported through the listener instead.
			MediaPlayer mp = MediaPlayer.create(context, R.raw.playend);
			mp.start();
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					DialogUtil.showShortToast(context, R.string.mediaerror);
					mp.release();
					return false;
				}
			});
		} catch (Exception e) {
			DialogUtil.showShortToast(context, R.string.mediaerrors);
			e.printStackTrace();
		}
	}

	public static void hideInputs(Activity context) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// caught and the keyboard stays up.
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void hideInput(Activity context) {
		try {
			android.view.WindowManager.LayoutParams params = context.getWindow().getAttributes();
			// Changes the window's soft-input mode only when it is set to VISIBLE; other modes are
			// left alone.
			if (params.softInputMode == android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				context.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				params.softInputMode = android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Checks that the E6 coordinates lie within a fixed longitude/latitude box
	public static boolean locationRoad(int lat, int lon) {
		double lon_max = 135.032, lat_max = 53.6868, lon_min = 77.752, lat_min = 17.6188;
		// For example, lat 30000000 and lon 100000000 become 30.0 and 100.0 degrees, and both
		// bounds checks are inclusive.
		double lats = (double) lat / 1000000;
		double lons = (double) lon / 1000000;
		if (lons > lon_max || lons < lon_min) {
			return false;
		} else if (lats > lat_max || lats < lat_min) {
			return false;
		} else {
			return true;
		}
	}


	public static GeoPoint GpsToBbaiduPoint(GeoPoint Point) {

		return CoordinateConvert.fromWgs84ToBaidu(Point);

	}


	public static GeoPoint GPointToBaiduPoint(GeoPoint Point) {

		return CoordinateConvert.fromGcjToBaidu(Point);

	}
	
	
	/**
	 * Applies a fixed linear map to degrees, with x as longitude and y as latitude. The casts back
	 * to E6 truncate toward zero, and GeoPoint takes latitude first. googleToBaidu applies the
	 * same form with its own coefficients.
	 */
	public static GeoPoint baiduToGoogle(GeoPoint p) {
		double x = p.getLongitudeE6() / 1000000.00;
		double y = p.getLatitudeE6() / 1000000.00;
		double lat = y * 0.9999952854 + x * 0.0000032485 - 0.0061943296;
		double lon = y * 0.0000020147 + x * 0.9999993874 - 0.0064951997;
		return new GeoPoint((int) (lat * 1000000), (int) (lon * 1000000));
	}

	public static GeoPoint googleToBaidu(GeoPoint p) {
		double x = p.getLongitudeE6() / 1000000.00;
		double y = p.getLatitudeE6() / 1000000.00;
		double lat = y * 1.0000047131 - 0.0000032478 * x + 0.0061943156 ;
		double lon = -0.0000020143 * y + 1.0000006125 * x + 0.0064951981;
		return new GeoPoint((int) (lat * 1000000), (int) (lon * 1000000));
	}
	
	/**
	 * Moves the cursor to the end of the text.
	 */
	public void initFcousLast(EditText editText) {
		Editable txt = editText.getText();
		if (txt instanceof Spannable) {
			Selection.setSelection(txt, txt.length());
		}
	}

	/**
	 * The content view is set only after show(), once the dialog's window is in place. A Handler
	 * on the calling thread's looper cancels the dialog after 2000 ms.
	 */
	public void showSubmitSuccess(Context context) {
		final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.show_info_dialog);

		TextView img = (TextView) window.findViewById(R.id.dia_img);
		TextView infos = (TextView) window.findViewById(R.id.dia_info);

		img.setBackgroundResource(R.drawable.logo);
		infos.setText(R.string.order_submit_success);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dlg.cancel();

			}
		}, 2000);
	}
}
