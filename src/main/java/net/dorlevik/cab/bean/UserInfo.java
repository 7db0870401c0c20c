/*
 * Holds a user's profile as plain fields. There is one shared copy, created on first use by
 * getInstance, and any number of other instances made with new. Values are stored exactly as
 * given, with no checks. Age and the home and company coordinates are strings, gender is an int
 * and the photo is raw bytes.
 */
package net.dorlevik.cab.bean;

import net.dorlevik.cab.communication.TaxiEntity;

/**
 * A row of user_info (sim is kept only in the preferences). getInstance() is the shared copy
 * the drawer list fills for the editors.
 */
public class UserInfo implements TaxiEntity {

	private static final long serialVersionUID = 1L;

	private static UserInfo instance = null;

	/**
	 * Created on the first call, then the same object for the life of the process.
	 */
	public static UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	/**
	 * id is a primitive long and reads 0 until set.
	 */
	private long id;
	private String telephone;
	private String name;
	/**
	 * Defaults to 0; the meaning of each value is fixed by the callers.
	 */
	private int gender;
	/**
	 * Kept as the string it was given; nothing here transforms it.
	 */
	private String password;
	private String imei;
	private String language;
	private String url;
	/**
	 * A string here, unlike LoginLog's Date, so its format is whatever the writer chose.
	 */
	private String time;
	private String receipt;
	private String customerId;
	/**
	 * Age is text, not a number.
	 */
	private String age;
	private String signature;
	private String industry;
	private String company;
	private String profession;
	/**
	 * The getter returns this very array, so changes made through the returned reference change
	 * this object.
	 */
	private byte[] photo;
	private String homeAddress;
	/**
	 * Coordinates are strings, so parsing them, and deciding what an empty value means, is left to
	 * the caller.
	 */
	private String homeLon;
	private String homeLat;
	private String companyAddress;
	private String companyLon;
	private String companyLat;
	private String sim;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		// Keeps the caller's array without copying it.
		this.photo = photo;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public String getHomeLon() {
		return homeLon;
	}

	public void setHomeLon(String homeLon) {
		this.homeLon = homeLon;
	}

	public String getHomeLat() {
		return homeLat;
	}

	public void setHomeLat(String homeLat) {
		this.homeLat = homeLat;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getCompanyLon() {
		return companyLon;
	}

	public void setCompanyLon(String companyLon) {
		this.companyLon = companyLon;
	}

	public String getCompanyLat() {
		return companyLat;
	}

	public void setCompanyLat(String companyLat) {
		this.companyLat = companyLat;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}
}
