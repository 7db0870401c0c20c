// Stand-in for the Baidu map SDK's PoiOverlay. The app never gives it POIs (nothing sets its data), so it holds none.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

public class PoiOverlay extends Overlay {
	public PoiOverlay(Activity activity, MapView mapView) {
	}

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Null here; SDK returns the POI.
	 */
	public MKPoiInfo getPoi(int index) {
		return null;
	}
}
