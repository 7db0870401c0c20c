// Stand-in for the Baidu map SDK's Overlay: a layer of the stand-in MapView, which passes it touches and taps.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	/** What the stand-in MapView paints for this layer on each frame. */
	void paint(Canvas canvas, MapView mapView) {
	}
}
