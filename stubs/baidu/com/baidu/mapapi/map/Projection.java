// Stand-in for the Baidu map SDK's Projection: screen pixels of the stand-in MapView to points, around its centre.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private final MapView map;

	Projection(MapView map) {
		this.map = map;
	}

	public GeoPoint fromPixels(int x, int y) {
		return map.point(x, y);
	}
}
