/*
 * Shows POI search results on a map and passes the tapped POI's info to an OnMapClickListener.
 * onTap lets PoiOverlay handle the tap first, then reads the POI with getPoi and calls the
 * listener. Exceptions are printed, and the tap is still reported as handled.
 */
package net.dorlevik.cab.map.orerlay;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;

public class BaiduPoiOverlay extends PoiOverlay {
	private OnMapClickListener eventListener = null;

	MKSearch mSearch;

	public BaiduPoiOverlay(Activity activity, MapView mapView, MKSearch search) {
		super(activity, mapView);
		mSearch = search;
	}

	/**
	 * The listener is set only by this constructor.
	 */
	public BaiduPoiOverlay(Activity activity, MapView mapView, MKSearch search,
			OnMapClickListener eventLis) {
		super(activity, mapView);
		mSearch = search;
		this.eventListener = eventLis;
	}

	@Override
	protected boolean onTap(int i) {
		super.onTap(i);
		MKPoiInfo info;
		try {
			info = getPoi(i);
			boolean hasCad = info.hasCaterDetails;
			if (info != null) {
				this.eventListener
						.mapClickFinishedEvent(info
);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reports the tap as handled whether or not the listener was reached.
		return true;
	}

	public interface OnMapClickListener {
		void mapClickFinishedEvent(MKPoiInfo poiInfo);
	}
}
