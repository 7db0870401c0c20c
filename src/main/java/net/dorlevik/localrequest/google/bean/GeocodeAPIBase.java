/*
 * Top-level geocoding response; toString shows the results list when one was parsed.
 */
package net.dorlevik.localrequest.google.bean;

import com.google.api.client.util.Key;

import java.util.List;

public class GeocodeAPIBase {
	@Key
	public List<GeocodeAPI> results;
	@Key
	public String status;

	public String toString() {
		if (results != null) {
			return results.toString();
		}
		return super.toString();
	}
}
