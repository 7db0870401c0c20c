// Stand-in for the Baidu map SDK's MapController: sets the stand-in MapView's centre and zoom (moves are immediate).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	/** Clicks on the base map's own POIs: the stand-in map has none. */
	public void enableClick(boolean on) {
	}

	public void setZoom(int zoom) {
		map.zoom = zoom;
		map.moved();
	}

	public void setCenter(GeoPoint point) {
		map.center = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		map.moved();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** The stand-in map is flat and north-up: no tilt, no rotation. */
	public void setOverlooking(int degrees) {
	}

	public void setRotation(int degrees) {
	}
}
