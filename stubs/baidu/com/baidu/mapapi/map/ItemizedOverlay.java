// Stand-in for the Baidu map SDK's ItemizedOverlay: markers drawn at their points; a tap picks the item nearest
// the tapped point (within the marker's size) and calls onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reloads the items through size() and createItem(). */
	protected void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point at = mapView.pixels(point);
		double best = Math.max(24, Math.max(marker.getIntrinsicWidth(), marker.getIntrinsicHeight()));
		int index = -1;
		for (int i = 0; i < items.size(); i++) {
			Point p = mapView.pixels(items.get(i).getPoint());
			double d = Math.hypot(p.x - at.x, p.y - at.y);
			if (d <= best) {
				best = d;
				index = i;
			}
		}
		return index >= 0 && onTap(index);
	}

	@Override
	void paint(Canvas canvas, MapView mapView) {
		int w = Math.max(marker.getIntrinsicWidth(), 16), h = Math.max(marker.getIntrinsicHeight(), 16);
		for (Item item : items) {
			Point p = mapView.pixels(item.getPoint());
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
			marker.draw(canvas);
		}
	}
}
