/*
 * Two location helpers. openGPS sends the user to the system location settings only when asked to
 * and GPS is off. stopScan stops the Baidu location client and the MuchlyService that drives it.
 */
package net.dorlevik.cab.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import net.dorlevik.cab.ui.services.MuchlyService;
import net.dorlevik.localrequest.baidu.BaiduLocation;

public class GPSUtil {

	/**
	 * Apps cannot switch GPS on themselves, so when it is off the location settings are opened
	 * for the user.
	 */
	public static void openGPS(boolean open, Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// With open false nothing happens, even when GPS is off.
		if (open && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
	}

	/**
	 * Stops the location client and the service whose task would start it again.
	 */
	public static void stopScan(Context context) {
		BaiduLocation.getInstance().stopLinstener();
		context.stopService(new Intent(context, MuchlyService.class));
	}
}
