// Stand-in for the Baidu map SDK's Geometry: a point (with a size in pixels) or a polyline, drawn by GraphicsOverlay.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	GeoPoint point;
	int size;
	GeoPoint[] line;

	public void setPoint(GeoPoint point, int size) {
		this.point = point;
		this.size = size;
	}

	public void setPolyLine(GeoPoint[] line) {
		this.line = line;
	}
}
