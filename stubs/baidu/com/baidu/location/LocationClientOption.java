// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in LocationClient uses GPS or not, the
// coordinate type and the scan span; cache, product name, priority and POI settings have no meaning for it.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;

	public void setOpenGps(boolean openGps) { this.openGps = openGps; }
	public void setCoorType(String coorType) { this.coorType = coorType; }
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public void disableCache(boolean disable) {}
	public void setProdName(String name) {}
	public void setPriority(int priority) {}
	public void setPoiNumber(int number) {}
	public void setPoiDistance(float distance) {}
	public void setPoiExtraInfo(boolean extra) {}
}
