/*
 * Serves one fixed marker to the Baidu overlay: size() reports 1 and createItem returns the same
 * item for any index.
 */
package net.dorlevik.cab.bean;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A map overlay with a single marker (the trip's end point); taps are not handled.
 */
public class TerminalOverlayItem extends ItemizedOverlay<OverlayItem> {

	private OverlayItem item;

	public TerminalOverlayItem(Drawable marker, GeoPoint point) {
		super(marker);
		item = new OverlayItem(point, null, null);
		// Must run after item is assigned, because populating asks size() and createItem for the
		// items.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return item;
	}

	@Override
	public int size() {
		return 1;
	}
}
