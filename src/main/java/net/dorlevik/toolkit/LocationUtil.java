package net.dorlevik.toolkit;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import net.dorlevik.core.util.CommonUtil;

public class LocationUtil {

	private static final String TAG = "LocationUtil";

	/**
	 * 通过两点的经纬度计算直线距离
	 * 
	 * @return 距离(m)
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		// distanceBetween writes metres into results[0]; a one-element array receives only the
		// distance.
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		return results[0];
	}

	public static String getDistenceByUnit(Double distence, Context context) {
		String res = "";
		if (distence == null) {
			res = "";
		} else {
			// 1609.344 m is one mile. Below it, the value divided by 0.3048 is cut at the first '.',
			// e.g. 1000 gives 3280.84 and then "3280 feet". Text without a '.' makes substring throw.
			if (distence < 1609.344) {
				String str = CommonUtil.format((distence * 10000) / 3048);
				res = str.substring(0, str.indexOf(".")) + " feet";
			} else {
				res = CommonUtil.format(distence / 1609.344) + " miles";
			}
		}
		return res;
	}

	public static double rad2deg(double rad) {
		double deg = 0;
		deg = 180 * rad / Math.PI;
		return deg;
	}

	public static double deg2rad(double deg) {
		double rad = 0;
		rad = Math.PI * deg / 180;
		return rad;
	}

	/**
	 * offset is in miles, at 69 miles per degree of latitude, and the longitude span is widened by
	 * 1/cos(lat). Offset 69 at latitude 60 gives d_lat 1 and d_lon 2. Returns {minLat, minLon,
	 * maxLat, maxLon}.
	 */
	public static double[] squareCoordinate(double lat, double lon, double offset) {
		// 1度纬度约为69英里
		double d_lat = offset / 69.0;
		double d_lon = d_lat / Math.cos(deg2rad(lat));

		double lowerLeftLatitude = lat - d_lat;
		double lowerLeftLongitude = lon - d_lon;

		double upperRightLatitude = lat + d_lat;
		double upperRightLongitude = lon + d_lon;

		// A corner outside the valid range falls back to the centre value instead of wrapping.
		if (lowerLeftLatitude > 90 || lowerLeftLatitude < -90) {
			lowerLeftLatitude = lat;
		}

		if (upperRightLatitude > 90 || upperRightLatitude < -90) {
			upperRightLatitude = lat;
		}

		if (lowerLeftLongitude > 180 || lowerLeftLongitude < -180) {
			lowerLeftLongitude = lon;
		}

		if (upperRightLongitude > 180 || upperRightLongitude < -180) {
			upperRightLongitude = lon;
		}

		Log.d(TAG, "lat=" + lat);
		Log.d(TAG, "lon=" + lon);
		Log.d(TAG, "lowerLeftLatitude=" + lowerLeftLatitude);
		Log.d(TAG, "lowerLeftLongitude=" + lowerLeftLongitude);
		Log.d(TAG, "upperRightLatitude=" + upperRightLatitude);
		Log.d(TAG, "upperRightLongitude=" + upperRightLongitude);
		return new double[] { lowerLeftLatitude, lowerLeftLongitude, upperRightLatitude, upperRightLongitude };
	}
}
