/*
 * Holds one waiting order as plain fields with getters and setters and no checks. id, oid and
 * orderid are independent fields, and nothing here ties them together or keeps them consistent.
 */
package net.dorlevik.cab.bean;

import net.dorlevik.cab.communication.TaxiEntity;

/**
 * A row of order_tem, an order waiting to be sent.
 */
public class OrderTem implements TaxiEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private String oid;
	private String orderid;
	/**
	 * Status and type are bare ints whose meanings are fixed by the code that sets them.
	 */
	private int orderstaus;
	/**
	 * ordertime is a primitive long, so it reads 0 until it is set.
	 */
	private long ordertime;
	private int ordertype;
	private String userid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getOrderstaus() {
		return orderstaus;
	}

	public void setOrderstaus(int orderstaus) {
		this.orderstaus = orderstaus;
	}

	public long getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(long ordertime) {
		this.ordertime = ordertime;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
