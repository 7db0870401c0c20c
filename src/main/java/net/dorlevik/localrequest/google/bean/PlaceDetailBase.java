/*
 * Place-details response filled from JSON keys of the same names; toString shows the result when
 * one was parsed.
 */
package net.dorlevik.localrequest.google.bean;

import com.google.api.client.util.Key;

import java.util.List;

public class PlaceDetailBase {
	@Key
	public List<String> html_attributions;
	@Key
	public PlaceDetail result;
	@Key
	public String status;

	public String toString() {
		if (result != null) {
			return result.toString();
		}
		return super.toString();
	}
}
