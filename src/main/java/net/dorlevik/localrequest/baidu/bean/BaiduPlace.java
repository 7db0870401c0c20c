/*
 * Plain holder for one geocoder answer, filled by setters. Only status and the raw result text can
 * be read back; the city, district, street, address and coordinate fields are write-only here.
 */
package net.dorlevik.localrequest.baidu.bean;

/**
 * One answer of the Baidu geocoder (v1); result holds the raw JSON text of "result".
 */
public class BaiduPlace {
	private String status;
	/**
	 * Keeps the unparsed JSON, so readers decode it themselves rather than using the separate
	 * fields.
	 */
	private String result;
	private String cityCode;
	private String city;
	private String district;
	private String province;
	private String street;
	private String street_number;
	private String business;
	private String formatted_address;
	/**
	 * Primitive doubles that read 0 until set.
	 */
	private double lat;
	private double lng;

	public BaiduPlace() {
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreet_number(String street_number) {
		this.street_number = street_number;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public void setFormatted_address(String formatted_address) {
		this.formatted_address = formatted_address;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}
