// Stand-in for the Baidu search SDK's MKDrivingRouteResult: the plans a driving search found.
package com.baidu.mapapi.search;

import java.util.Arrays;
import java.util.List;

public class MKDrivingRouteResult {
	private final List<MKRoutePlan> plans;

	MKDrivingRouteResult(MKRoutePlan... plans) {
		this.plans = Arrays.asList(plans);
	}

	public int getNumPlan() { return plans.size(); }
	public MKRoutePlan getPlan(int index) { return plans.get(index); }
}
