// Stand-in for the Baidu location SDK's BDNotifyListener: a proximity alert around a point (the app registers
// none with a LocationClient, so onNotify is never called).
package com.baidu.location;

public abstract class BDNotifyListener {
	double latitude, longitude;
	float range;
	String coorType;

	public void SetNotifyLocation(double latitude, double longitude, float range, String coorType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.range = range;
		this.coorType = coorType;
	}

	public void onNotify(BDLocation location, float distance) {
	}
}
