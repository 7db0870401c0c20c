/*
 * Plain data holder for one taxi decoded from a server reply. Status, company name, the two
 * phones, driver name and driver number have setters only. Callers can read back just the customer
 * id, car number, position and radius.
 */
package net.dorlevik.cab.bean;

import net.dorlevik.cab.communication.TaxiEntity;

/**
 * One taxi as the server reports it: nearby empty cars and the position of an order's car.
 * lat/lon are decimal degrees; radius (metres) goes with the nearby search.
 */
public class TaxiInfo implements TaxiEntity {

	private static final long serialVersionUID = 1L;

	private String customerId;
	private String carno;
	private String status;
	private String companyName;
	/**
	 * Degrees as doubles, unlike Origin's E6 ints; an unset pair reads as 0,0.
	 */
	private double lon;
	private double lat;
	private String mdtPhone;
	private String driverPhone;
	private String driverName;
	private String driverNo;
	/**
	 * Metres; 0 until set.
	 */
	private int radius;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setMdtPhone(String mdtPhone) {
		this.mdtPhone = mdtPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setDriverNo(String driverNo) {
		this.driverNo = driverNo;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
