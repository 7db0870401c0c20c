// Stand-in for the Baidu search SDK's MKRoute: the stand-in's route runs straight from start to end.
package com.baidu.mapapi.search;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	final GeoPoint start, end;
	final int distance;

	MKRoute(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
		distance = (int) Math.round(DistanceUtil.getDistance(start, end));
	}
}
