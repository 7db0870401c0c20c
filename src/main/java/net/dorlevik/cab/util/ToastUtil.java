/*
 * Shows literal text as a long or short Toast and creates a new Toast on each call, so repeated
 * calls queue one after another.
 */
package net.dorlevik.cab.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private static Toast toast = null;
	public static void showLongToast(String content, Context context) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(String content, Context context) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

}
