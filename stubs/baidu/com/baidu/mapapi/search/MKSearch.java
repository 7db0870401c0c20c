// Stand-in for the Baidu search SDK's MKSearch, whose answers come from Baidu's servers. Here they come from
// places.txt beside this class (class path resource; tab-separated name, address, city, BD-09 latitude, longitude).
// Answers reach the listener on the main thread, after the call returns.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MKSearch {
	/** Error code of an answer with nothing found. */
	private static final int NOT_FOUND = 100;
	/** A reverse geocode finds nothing when the nearest place is farther than this (metres). */
	private static final double NEAR = 50000;
	private static final int NEAREST = 10;
	private static List<String[]> places;
	private MKSearchListener listener;

	/**
	 * The manager is ignored and nothing is returned; the SDK's init returns whether it succeeded.
	 */
	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	/** The point, the city of the place nearest it, and the places nearest it, nearest first. */
	public void reverseGeocode(GeoPoint point) {
		List<String[]> near = new ArrayList<String[]>(places());
		near.sort(Comparator.comparingDouble(p -> DistanceUtil.getDistance(point, point(p))));
		if (DistanceUtil.getDistance(point, point(near.get(0))) > NEAR) {
			answer(() -> listener.onGetAddrResult(null, NOT_FOUND));
			return;
		}
		MKAddrInfo info = new MKAddrInfo();
		info.geoPt = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.city = near.get(0)[2];
		info.poiList = new ArrayList<MKPoiInfo>();
		for (String[] p : near.subList(0, Math.min(NEAREST, near.size())))
			info.poiList.add(poi(p));
		answer(() -> listener.onGetAddrResult(info, 0));
	}

	/** The places of the city whose name or address holds the key. */
	public void poiSearchInCity(String city, String key) {
		// Every match comes back in one result; the SDK splits POI results into pages.
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (String[] p : places())
			if (p[2].equals(city) && key.length() > 0 && (p[0].contains(key) || p[1].contains(key)))
				found.add(poi(p));
		MKPoiResult result = found.isEmpty() ? null : new MKPoiResult(found);
		answer(() -> listener.onGetPoiResult(result, 0, result == null ? NOT_FOUND : 0));
	}

	/** One plan with one route from start to end. */
	public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		// Both city names are ignored and only the nodes' points are used; the SDK can also find a
		// node by its name within the given city.
		MKDrivingRouteResult result = new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
		answer(() -> listener.onGetDrivingRouteResult(result, 0));
	}

	private static void answer(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static GeoPoint point(String[] p) {
		return new GeoPoint((int) Math.round(Double.parseDouble(p[3]) * 1e6), (int) Math.round(Double.parseDouble(p[4]) * 1e6));
	}

	private static MKPoiInfo poi(String[] p) {
		MKPoiInfo info = new MKPoiInfo();
		info.name = p[0];
		info.address = p[1];
		info.pt = point(p);
		return info;
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			places = new ArrayList<String[]>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(MKSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;)
					if (!line.startsWith("#") && line.split("\t").length == 5)
						places.add(line.split("\t"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return places;
	}
}
