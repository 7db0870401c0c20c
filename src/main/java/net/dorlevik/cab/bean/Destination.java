/*
 * Plain data holder filled by setters. Only name and road have getters; lon and lat can be written
 * but not read back through this class.
 */
package net.dorlevik.cab.bean;

/**
 * A landmark the server names for a destination search, in decimal degrees.
 */
public class Destination {

	private String name;
	private String road;
	private double lon;
	private double lat;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
