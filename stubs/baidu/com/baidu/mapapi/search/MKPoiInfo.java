// Stand-in for the Baidu search SDK's MKPoiInfo: one place of a search answer.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public String address;
	public GeoPoint pt;
	public boolean hasCaterDetails;
}
