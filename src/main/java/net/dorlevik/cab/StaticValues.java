/*
 * Static fields that screens, services and the location feed read and write directly. Each value
 * lasts as long as the process, and every reader sees whatever was written last.
 */
package net.dorlevik.cab;

import android.content.Context;

import net.dorlevik.localrequest.baidu.bean.Location;

/**
 * Process-wide values shared by the screens, services and location feed.
 */
public class StaticValues {

	/** The activity on screen; each screen sets itself here. */
	public static Context context;

	/** Minutes a booking for today must lie ahead. */
	public static int RESERVE = 15;

	/** Radius in metres of the nearby empty taxi search. */
	public static int RADIUS = 3000;

	/** The update APK; version.txt lies in the same folder. Not final: the server setting repoints it. */
	public static String MASSESURL = "http://203.0.113.10:48080/cab.apk";
	public static String apkName = "cab.apk";

	public static String localLanguage = "zh-CN";

	/** Last Baidu fix; null until the first one. */
	public static Location baiduLocaltion;
	/**
	 * These are boxed Doubles, so they are null until first assigned, and unboxing one before that
	 * throws.
	 */
	public static Double curLatitude;
	public static Double curLongitude;
	public static Double ourLatitude;
	public static Double ourLongitude;
	public static String addRess;
}
