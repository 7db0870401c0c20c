/*
 * Holds one latitude and longitude pair, filled from JSON by the Google HTTP client through the
 * @Key fields. A key absent from the JSON leaves its field at 0.0.
 */
package net.dorlevik.localrequest.google.bean;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * A Google "location" object: {"lat": …, "lng": …}.
 */
public class Plocation implements Serializable {
	private static final long serialVersionUID = 3419832846729105417L;
	@Key
	private double lat;
	@Key
	private double lng;

	public Plocation() {
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}
