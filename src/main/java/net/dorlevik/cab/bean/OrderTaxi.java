/*
 * Holds the driver and vehicle side of an order (phones, license number, driver name, company
 * name, identity), plus two long counters and an int level, linked to the order by orderId. Both
 * constructors and all accessors only copy values; nothing is validated or derived.
 */
package net.dorlevik.cab.bean;

import net.dorlevik.cab.communication.TaxiEntity;

public class OrderTaxi implements TaxiEntity {	

	private static final long serialVersionUID = -5187180584916791323L;
	private int id;
	private String orderId;
	private String carPhone;
	private String driverPhone;
	private String licenseNumber;
	private String driverName;
	private String companyName;
	private String identity;
	/**
	 * Both counters are long and start at 0; this class changes them only through setters or the
	 * constructor.
	 */
	private long totalreceive = 0;
	private long totalsnatch = 0;
	/**
	 * Left out of the ten-argument constructor and of toString, so it stays 0 unless setLevel is
	 * called and never shows in the printed form.
	 */
	private int level = 0;
	
	/**
	 * Leaves strings null and the counters and level at 0.
	 */
	public OrderTaxi() {

	}

	/**
	 * Sets ten fields in parameter order; e.g. passing totalreceive 5 and totalsnatch 2 yields
	 * those counts, with level still 0.
	 */
	public OrderTaxi(int id, String orderId, String carPhone,
			String driverPhone, String licenseNumber, String driverName,
			String companyName, String identity, long totalreceive, long totalsnatch) {
		super();
		this.id = id;
		this.orderId = orderId;
		this.carPhone = carPhone;
		this.driverPhone = driverPhone;
		this.licenseNumber = licenseNumber;
		this.driverName = driverName;
		this.companyName = companyName;
		this.identity = identity;
		this.totalreceive = totalreceive;
		this.totalsnatch = totalsnatch;
	}

	/**
	 * Output follows field order from id through totalsnatch.
	 */
	@Override
	public String toString() {
		return "OrderTaxi [id=" + id + ", orderId=" + orderId + ", carPhone="
				+ carPhone + ", driverPhone=" + driverPhone
				+ ", licenseNumber=" + licenseNumber + ", driverName="
				+ driverName + ", companyName=" + companyName + ", identity="
				+ identity + ", totalreceive=" + totalreceive + ", totalsnatch=" + totalsnatch + "]";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCarPhone() {
		return carPhone;
	}

	public void setCarPhone(String carPhone) {
		this.carPhone = carPhone;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public long getTotalreceive() {
		return totalreceive;
	}

	public void setTotalreceive(long totalreceive) {
		this.totalreceive = totalreceive;
	}

	public long getTotalsnatch() {
		return totalsnatch;
	}

	public void setTotalsnatch(long totalsnatch) {
		this.totalsnatch = totalsnatch;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
}
