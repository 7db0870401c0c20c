// Stand-in for the Baidu search SDK's MKPoiResult: the places a POI search found.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois;

	MKPoiResult(ArrayList<MKPoiInfo> pois) {
		this.pois = pois;
	}

	public int getCurrentNumPois() { return pois.size(); }
	public MKPoiInfo getPoi(int index) { return pois.get(index); }
	public ArrayList<MKPoiInfo> getAllPoi() { return pois; }
}
