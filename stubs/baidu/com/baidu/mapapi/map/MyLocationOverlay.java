// Stand-in for the Baidu map SDK's MyLocationOverlay: a dot at the last fix given by setData.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	/** The stand-in map has no compass. */
	public void enableCompass() {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	@Override
	void paint(Canvas canvas, MapView mapView) {
		if (data == null)
			return;
		Point p = mapView.pixels(new GeoPoint((int) Math.round(data.latitude * 1e6), (int) Math.round(data.longitude * 1e6)));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF2D7FE0);
		canvas.drawCircle(p.x, p.y, 8, paint);
	}
}
