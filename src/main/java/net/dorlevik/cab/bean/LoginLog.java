/*
 * Data holder for one login record. Each field is read and written only through its getter and
 * setter, with no checks; id defaults to 0 and time to null until set.
 */
package net.dorlevik.cab.bean;

import java.util.Date;

import net.dorlevik.cab.communication.TaxiEntity;

/**
 * A row of login_log: one login with its time, position, phone and server url.
 */
public class LoginLog implements TaxiEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private Date time;
	/**
	 * lat and lng are primitive doubles, so an unset position reads as 0,0 rather than null.
	 */
	private double lat;
	private double lng;
	private String phone;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
