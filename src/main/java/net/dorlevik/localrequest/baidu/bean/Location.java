/*
 * Plain holder for one Baidu location fix. Only latitude, longitude and address have getters, so
 * readers see just the position and the address; every other field is write-only here.
 */
package net.dorlevik.localrequest.baidu.bean;

/**
 * The last Baidu location fix. Speed and satellites are set for GPS fixes, the address fields for
 * network fixes.
 */
public class Location {
	private String time;
	/**
	 * Stored as the SDK's int code, untranslated.
	 */
	private int locType;
	/**
	 * Degrees as doubles, 0 until set, so a Location read before any fix gives 0,0.
	 */
	private double latitude;
	private double longitude;
	private float radius;
	private float speed;
	private int satelliteNumber;
	private String province;
	private String city;
	private String district;
	private String address;
	private String version;
	/**
	 * Stored as given; nothing here reads it back.
	 */
	private float derect;

	public Location() {
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setSatelliteNumber(int satelliteNumber) {
		this.satelliteNumber = satelliteNumber;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDerect(float derect) {
		this.derect = derect;
	}

}
