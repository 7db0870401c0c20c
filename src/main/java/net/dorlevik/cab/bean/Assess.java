/*
 * Holds one assessment linked to an order id and car number, with a complaint flag, a count and
 * two timestamps, as a TaxiEntity bean whose fields are read and written only through plain
 * accessors.
 */
package net.dorlevik.cab.bean;

import net.dorlevik.cab.communication.TaxiEntity;

public class Assess implements TaxiEntity {	
	 
	private static final long serialVersionUID = -5547136490013131323L;
	private int id;
	private String orderid;
	private String carNo;
	private int serviceEvaluate = 0;
	private long assTime;
	private int complain = 0;
	/**
	 * Starts at 1 while the other numeric fields start at 0, so a bean made with the no-arg
	 * constructor already reports a count of one.
	 */
	private int assesscount = 1;
	private long asschangetime = 0;

	/**
	 * Leaves every field at its declared default: id and assTime 0, orderid and carNo null,
	 * serviceEvaluate and complain 0, assesscount 1.
	 */
	public Assess(){
		
	}
	/**
	 * Overwrites all eight fields with the values passed in, including the non-zero default of
	 * assesscount.
	 */
	public Assess(int id, String orderid, String carNo, int serviceEvaluate, long assTime,
			int complain, int assesscount, long asschangetime) {
		super();
		this.id = id;
		this.orderid = orderid;
		this.carNo = carNo;
		this.serviceEvaluate = serviceEvaluate;
		this.assTime = assTime;
		this.complain = complain;
		this.assesscount = assesscount;
		this.asschangetime = asschangetime;
	}
	@Override
	public String toString() {
		return "Assess [id=" + id + ", orderid=" + orderid + ", carNo="
				+ carNo + ", serviceEvaluate=" + serviceEvaluate + ", assTime="
				+ assTime + ", complain=" + complain + ", assesscount="
				+ assesscount + ", asschangetime=" + asschangetime + "]";
	}
	public int getComplain() {
		return complain;
	}
	public void setComplain(int complain) {
		this.complain = complain;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getCarNo() {
		return carNo;
	}
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
	public int getServiceEvaluate() {
		return serviceEvaluate;
	}
	
	/**
	 * Returns the same raw int as getServiceEvaluate; nothing is converted.
	 */
	public int getServiceEvaluateCH() {
		return serviceEvaluate;
	}
	public void setServiceEvaluate(int serviceEvaluate) {
		this.serviceEvaluate = serviceEvaluate;
	}
	public long getAssTime() {
		return assTime;
	}
	public void setAssTime(long assTime) {
		this.assTime = assTime;
	}
	public int getAssesscount() {
		return assesscount;
	}
	public void setAssesscount(int assesscount) {
		this.assesscount = assesscount;
	}
	public long getAsschangetime() {
		return asschangetime;
	}
	public void setAsschangetime(long asschangetime) {
		this.asschangetime = asschangetime;
	}
	
	
}
