// Stand-in for the Baidu location SDK's BDLocation: an Android Location in the coordinate type asked for
// ("bd09ll": converted from WGS-84 to BD-09; any other type: as the device gave it). The device gives no address.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;
	private final Location location;
	private final double latitude, longitude;

	BDLocation(Location location, String coorType) {
		this.location = location;
		GeoPoint p = new GeoPoint((int) Math.round(location.getLatitude() * 1e6), (int) Math.round(location.getLongitude() * 1e6));
		// Only bd09ll is converted here. With gcj02, the default, the SDK gives GCJ-02
		// coordinates, but this stub passes the device's WGS-84 values through unchanged.
		if ("bd09ll".equals(coorType))
			p = CoordinateConvert.fromWgs84ToBaidu(p);
		latitude = p.getLatitudeE6() / 1e6;
		longitude = p.getLongitudeE6() / 1e6;
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
	}

	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
	}

	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public float getRadius() { return location.getAccuracy(); }
	public float getSpeed() { return location.getSpeed(); }
	public float getDerect() { return location.getBearing(); }

	public int getSatelliteNumber() {
		return location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
	}

	public String getProvince() { return null; }
	public String getCity() { return null; }
	public String getDistrict() { return null; }
	public String getAddrStr() { return null; }
}
