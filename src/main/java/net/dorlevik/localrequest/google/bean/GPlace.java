/*
 * The @Key fields are filled from a Places search result. setPlaceDetail then fetches the full
 * details by reference, and getSummeryAddress prefers those details over the search's vicinity
 * text.
 */
package net.dorlevik.localrequest.google.bean;

import com.google.api.client.util.Key;

import net.dorlevik.cab.util.MapUtils;
import net.dorlevik.localrequest.google.GoogleLocaltion;

/**
 * One result of a Google Places search. Its details are fetched by reference through the
 * MapUtils that found it, or through GoogleLocaltion when none was set.
 */
public class GPlace {
	@Key
	private String name;
	@Key
	private String reference;
	@Key
	private String vicinity;

	private MapUtils mapUtils;
	private PlaceDetail placeDetail;

	public GPlace() {
	}

	public String getName() {
		return name;
	}

	public void setMapUtils(MapUtils mapUtils) {
		this.mapUtils = mapUtils;
	}

	/**
	 * Fetches on every call; until it has run, getPlaceDetail returns null.
	 */
	public void setPlaceDetail() {
		placeDetail = mapUtils != null ? mapUtils.performDetails(reference)
				: GoogleLocaltion.getInstance().performDetails(reference);
	}

	public PlaceDetail getPlaceDetail() {
		return placeDetail;
	}

	/**
	 * From the details once fetched, otherwise the search result's vicinity.
	 */
	public String getSummeryAddress() {
		return placeDetail != null ? placeDetail.getSummeryAddress() : vicinity;
	}

}
