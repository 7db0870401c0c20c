/*
 * Keeps a list of map markers and, when one is tapped, writes the item's snippet into
 * BaiduMapActivity's shared popup view and pins the popup to the item's point. The ItemizedOverlay
 * base reads items through size() and createItem(), so every list change is followed by populate()
 * to rebuild them. onTap(GeoPoint, MapView) hides the popup before handing the tap to the base.
 */
package net.dorlevik.cab.map.orerlay;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import net.dorlevik.cab.R;
import net.dorlevik.cab.ui.activitys.BaiduMapActivity;

public class BaiduItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();

	private BaiduMapActivity context = null;

	public BaiduItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}

	/**
	 * onTap(int) needs this activity to reach its map view; the one-argument constructor leaves it
	 * null.
	 */
	public BaiduItemizedOverlay(Drawable defaultMarker, BaiduMapActivity context) {
		this(defaultMarker);
		this.context = context;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mapOverlays.get(i);
	}

	@Override
	public int size() {
		return mapOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = null;
		try {
			item = mapOverlays.get(index);

			TextView contents = (TextView) BaiduMapActivity.mPopView
					.findViewById(R.id.content);

			contents.setText(item.getSnippet());

			// Re-anchors the popup with its bottom centre on the tapped item's point before
			// showing it.
			context.mapView.updateViewLayout(
					BaiduMapActivity.mPopView,
					new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, item.getPoint(),
							MapView.LayoutParams.BOTTOM_CENTER));
			BaiduMapActivity.mPopView.setVisibility(View.VISIBLE);
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Reports the tap as handled even when an exception was caught and printed.
		return true;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		BaiduMapActivity.mPopView.setVisibility(View.GONE);
		return super.onTap(pt, mapView);
	}

	public void addOverlay(OverlayItem overlay) {
		mapOverlays.add(overlay);
		populate();
	}

	public void removeOverlay(OverlayItem overlay) {
		mapOverlays.remove(overlay);
		populate();
	}

	public void removeOverlay(int index) {
		mapOverlays.remove(index);
		populate();
	}

	public void removeOverlayAll() {

		// Removing from the end keeps the lower indexes unchanged as each item goes; each removal
		// also repopulates.
		for (int i = size() - 1; i >= 0; i--) {
			removeOverlay(i);
		}
		populate();
	}
}
