// Stand-in for the Baidu search SDK's MKRoutePlan: one plan of a route answer, its routes and length in metres.
package com.baidu.mapapi.search;

import java.util.Arrays;
import java.util.List;

public class MKRoutePlan {
	private final List<MKRoute> routes;

	MKRoutePlan(MKRoute... routes) {
		this.routes = Arrays.asList(routes);
	}

	public MKRoute getRoute(int index) { return routes.get(index); }

	public int getDistance() {
		int d = 0;
		for (MKRoute r : routes)
			d += r.distance;
		return d;
	}
}
