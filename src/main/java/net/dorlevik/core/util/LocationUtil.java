/*
 * Computes straight-line distance between two points with Location.distanceBetween, formats a
 * distance as feet or miles, converts degrees and radians, and builds a latitude/longitude box
 * around a point. It is all static and holds no state beyond the log tag.
 */
package net.dorlevik.core.util;

import android.content.Context;
import android.location.Location;
import android.util.Log;

public class LocationUtil {

	private final static String TAG = "LocationUtil";
			
	public static double getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
		// distanceBetween writes its result, in meters, into the first slot of this array, so one
		// slot is enough.
		final float results[] = new float[1];
		Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
		return results[0];
	}
	
	public static String getDistenceByUnit(final Double distance, final Context context){
		final String result;
		if (distance == null) {
			result = "";
		} else if (distance < 1609.344d) {
			final String disStr = CommonUtil.format(distance * 10000 / 3048);
			result = disStr.substring(0, disStr.indexOf(".")) + " feet";
	    } else {
	    	result = CommonUtil.format(distance / 1609.344) + " miles";
	    }
		return result;
	}
	
	public static double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	/* convert decimal degrees to radians */
	public static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	public static double[] squareCoordinate(double latitude, double longitude, double r) {
		double latD, lngD, Llat, Llng, Hlat, Hlng;
		
		// 69.0: one degree = 69 miles
		latD = (r / 69.0); // find the distance for one degree
		// A longitude degree shrinks with cos(latitude), so the span is widened. For example, r =
		// 69 at latitude 60 gives latD 1 and lngD 2.
		lngD = latD / Math.cos(deg2rad(latitude)); // find the distance for longitude

		// lower left
		Llat = latitude - latD;
		Llng = longitude - lngD;

		// upper right
		Hlat = latitude + latD;
		Hlng = longitude + lngD;

		// validate incase it goes out of bounds
		if (Llat > 90 || Llat < -90) {
			Llat = latitude;
		}

		if (Hlat > 90 || Hlat < -90) {
			Hlat = latitude;
		}

		if (Llng > 180 || Llng < -180) {
			Llng = longitude;
		}

		if (Hlng > 180 || Hlng < -180) {
			Hlng = longitude;
		}

		Log.d(TAG, "lat=" + latitude);
		Log.d(TAG, "lon=" + longitude);
		Log.d(TAG, "lowerLeftLatitude=" + Llat);
		Log.d(TAG, "lowerLeftLongitude=" + Llng);
		Log.d(TAG, "upperRightLatitude=" + Hlat);
		Log.d(TAG, "upperRightLongitude=" + Hlng);
		return new double[] { Llat, Llng, Hlat, Hlng };
	}

	
}
