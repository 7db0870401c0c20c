// Stand-in for the Baidu map SDK's GraphicsOverlay: draws its Graphics (polylines and dots) on the stand-in MapView.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	public void setData(Graphic graphic) {
		graphics.add(graphic);
	}

	@Override
	void paint(Canvas canvas, MapView mapView) {
		for (Graphic g : graphics) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(g.symbol.color.argb());
			paint.setStrokeWidth(g.symbol.width);
			GeoPoint[] line = g.geometry.line;
			if (line != null) {
				for (int i = 1; i < line.length; i++) {
					Point a = mapView.pixels(line[i - 1]), b = mapView.pixels(line[i]);
					canvas.drawLine(a.x, a.y, b.x, b.y, paint);
				}
			} else {
				Point p = mapView.pixels(g.geometry.point);
				canvas.drawCircle(p.x, p.y, g.geometry.size, paint);
			}
		}
	}
}
