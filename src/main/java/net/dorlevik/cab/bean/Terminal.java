/*
 * Holds an address, its name and two int coordinates, pointLatE6 and pointLonE6, as a serializable
 * bean with plain accessors and a toString.
 */
package net.dorlevik.cab.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class structure, and changing the
 * fields changes it.
 */
public class Terminal implements Serializable{

	private String address;
	
	private String addressName;
		
	private int pointLatE6;
	
	private int pointLonE6;
	
	public String getAddressName() {
		return addressName;
	}
	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getPointLatE6() {
		return pointLatE6;
	}
	public void setPointLatE6(int pointLatE6) {
		this.pointLatE6 = pointLatE6;
	}
	public int getPointLonE6() {
		return pointLonE6;
	}
	public void setPointLonE6(int pointLonE6) {
		this.pointLonE6 = pointLonE6;
	}
	@Override
	public String toString() {
		return "Terminal [address=" + address + ", addressName=" + addressName
				+ ", pointLatE6=" + pointLatE6 + ", pointLonE6=" + pointLonE6
				+ "]";
	}

	
}
