/*
 * Formats numbers the same way on every device, whatever the user's locale.
 */
package net.dorlevik.core.util;

import java.util.Locale;

public class CommonUtil {

	/**
	 * Two decimals with a '.' whatever the locale, e.g. 304.80.
	 */
	public static String format(double value) {
		return String.format(Locale.US, "%.2f", value);
	}
}
