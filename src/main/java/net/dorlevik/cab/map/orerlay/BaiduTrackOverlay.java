/*
 * Holds track markers on a map for one of two screens, chosen by the constructor. popView() and
 * onTap(int) pick that screen's popup and map view by checking whether the OrderActivity field is
 * null. Every list change calls populate() so the base, which reads items through size() and
 * createItem(), rebuilds them. Tapping an item moves the popup there but keeps it hidden, and any
 * map tap also hides it.
 */
package net.dorlevik.cab.map.orerlay;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

import net.dorlevik.cab.ui.activitys.DadiLocationActivity;
import net.dorlevik.cab.ui.activitys.OrderActivity;

/**
 * Same list-backed pattern as BaiduItemizedOverlay, but it works with the popup of OrderActivity or
 * DadiLocationActivity.
 */
public class BaiduTrackOverlay extends ItemizedOverlay<OverlayItem> {
	String time;
	String distance;
	private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
	/**
	 * Each two-argument constructor sets exactly one of these two fields, and that choice selects
	 * the popup and the map view.
	 */
	private OrderActivity context = null;
	private DadiLocationActivity location = null;

	public BaiduTrackOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}

	public BaiduTrackOverlay(Drawable defaultMarker, OrderActivity context) {
		this(defaultMarker);
		this.context = context;
	}

	public BaiduTrackOverlay(Drawable defaultMarker, DadiLocationActivity location) {
		this(defaultMarker);
		this.location = location;
	}

	/** The popup of the screen that made this overlay. */
	private View popView() {
		// With no OrderActivity the choice falls to DadiLocationActivity; for example, an overlay
		// built with a DadiLocationActivity gets DadiLocationActivity.mPopView.
		return context != null ? OrderActivity.mPopView : DadiLocationActivity.mPopView;
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mapOverlays.get(i);
	}

	@Override
	public int size() {
		return mapOverlays.size();
	}

	/**
	 * Moves the screen's popup to the tapped item's point and leaves it GONE. Exceptions here
	 * are not caught.
	 */
	@Override
	protected boolean onTap(int index) {
		// The index comes from the base and matches the list order built by addOverlay.
		OverlayItem item = mapOverlays.get(index);
		(context != null ? context.mapView : location.mapView).updateViewLayout(popView(),
				new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, item.getPoint(),
						MapView.LayoutParams.BOTTOM_CENTER));
		popView().setVisibility(View.GONE);
		return true;
	}

	public boolean onTap(GeoPoint pt, MapView mapView) {
		// The popup is hidden before the base handles the tap.
		popView().setVisibility(View.GONE);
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

		// Removes from the end so the lower indexes stay valid; each removal repopulates.
		for (int i = size() - 1; i >= 0; i--) {
			removeOverlay(i);
		}
		populate();
	}
}
