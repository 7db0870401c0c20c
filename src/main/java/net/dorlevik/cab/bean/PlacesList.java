/*
 * Holds a place-search response, with status and results filled through @Key mapping, and can
 * narrow results to places that have a summary address.
 */
package net.dorlevik.cab.bean;

import android.text.TextUtils;

import com.google.api.client.util.Key;

import java.util.LinkedList;
import java.util.List;

import net.dorlevik.localrequest.google.bean.GPlace;

public class PlacesList {

	@Key
	public String status;

	@Key
	public List<GPlace> results;

	/**
	 * 
	 * @param shouldHasSummeryAddress
	 *            is summery address really needed?
	 * @return filtered result
	 */
	public List<GPlace> filterResults(boolean shouldHasSummeryAddress) {
		// True builds a new list holding only places with a non-empty summary address; false
		// returns the results list itself, not a copy.
		if (shouldHasSummeryAddress) {
			List<GPlace> filterResult = new LinkedList<GPlace>();
			for (GPlace place : results) {
				if (!TextUtils.isEmpty(place.getSummeryAddress())) {
					filterResult.add(place);
				}
			}

			return filterResult;
		}
		return results;
	}

}
