// Stand-in for the Baidu search SDK's MKAddrInfo: a reverse geocode answer (the point, its city, the places nearest it).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKAddrInfo {
	public MKGeocoderAddressComponent addressComponents;
	public ArrayList<MKPoiInfo> poiList;
	public GeoPoint geoPt;
}
