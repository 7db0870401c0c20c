/*
 * Holds one geocoding result parsed from JSON by the Google HTTP client, each @Key field filled
 * from the key of the same name and exposed through plain getters and setters.
 */
package net.dorlevik.localrequest.google.bean;

import com.google.api.client.util.Key;

import java.util.List;

public class GeocodeAPI {
	@Key
	private List<PAddressComponents> address_components;
	@Key
	private String formatted_address;
	@Key
	private String formatted_phone_number;
	@Key
	private Geometry geometry;
	@Key
	private String name;
	/**
	 * Starts as the empty string, so getVicinity returns "" rather than null when parsing sets
	 * nothing here.
	 */
	@Key
	private String vicinity = "";

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}

	public String getFormatted_address() {
		return formatted_address;
	}

	public String getFormatted_phone_number() {
		return formatted_phone_number;
	}

	public void setFormatted_phone_number(String formatted_phone_number) {
		this.formatted_phone_number = formatted_phone_number;
	}

	public List<PAddressComponents> getAddressComponents() {
		return address_components;
	}

	public void setAddressComponents(List<PAddressComponents> address_components) {
		this.address_components = address_components;
	}

	public String getVicinity() {
		return vicinity;
	}

	public void setVicinity(String vicinity) {
		this.vicinity = vicinity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


}
