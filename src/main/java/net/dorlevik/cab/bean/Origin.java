/*
 * One pickup point, created on first use and shared across screens, holding an address, its
 * display name and integer coordinates. Because it is Serializable it can travel in an Intent, but
 * a deserialised copy is a separate object from the one getInstance returns.
 */
package net.dorlevik.cab.bean;

import java.io.Serializable;

/**
 * The pickup point; coordinates are Baidu E6 ints. getInstance() is the one the pickup screen
 * hands back.
 */
public class Origin implements Serializable {

	private static final long serialVersionUID = 1L;

	private static Origin instance = null;

	public static Origin getInstance() {
		if (instance == null) {
			instance = new Origin();
		}
		return instance;
	}

	private String address;
	private String addressName;
	/**
	 * E6 ints: 31230416 stands for 31.230416 degrees.
	 */
	private int pointLat;
	private int pointLon;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public int getPointLat() {
		return pointLat;
	}

	public void setPointLat(int pointLat) {
		this.pointLat = pointLat;
	}

	public int getPointLon() {
		return pointLon;
	}

	public void setPointLon(int pointLon) {
		this.pointLon = pointLon;
	}
}
