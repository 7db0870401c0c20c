/*
 * Holds extra details attached to an order: a merge flag, a tip, a price, wait time, category and
 * order type. It keeps both a numeric oid and a string orderid, as a TaxiEntity bean with plain
 * accessors.
 */
package net.dorlevik.cab.bean;

import net.dorlevik.cab.communication.TaxiEntity;

public class OrderMore implements TaxiEntity {	
	private static final long serialVersionUID = -5547136490013131009L;
	private int id;
	/**
	 * Kept separately from orderid; nothing here links the two or keeps them consistent.
	 */
	private int oid;
	private String orderid;			//接口用订单号
	/**
	 * merger, deadPrice and ordertype are set to 0 explicitly; the other int fields also start at
	 * 0, so every numeric field begins at zero.
	 */
	private int merger = 0;			//合乘
	private int tips;			//小费
	private int deadPrice = 0;
	private int wait;				//等候时长
	private int category;
	private int ordertype = 0;	//订单类型
	
	/**
	 * Prints all nine data fields.
	 */
	@Override
	public String toString() {
		return "OrderMore [id=" + id + ", oid=" + oid + ", orderid=" + orderid
				+ ", merger=" + merger + ", tips=" + tips + ", deadPrice="
				+ deadPrice + ", wait=" + wait + ", category=" + category
				+", ordertype=" + ordertype
				+ "]";
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOid() {
		return oid;
	}
	public void setOid(int oid) {
		this.oid = oid;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public int getMerger() {
		return merger;
	}
	public void setMerger(int merger) {
		this.merger = merger;
	}
	public int getTips() {
		return tips;
	}
	public void setTips(int tips) {
		this.tips = tips;
	}
	public int getDeadPrice() {
		return deadPrice;
	}
	public void setDeadPrice(int deadPrice) {
		this.deadPrice = deadPrice;
	}
	public int getWait() {
		return wait;
	}
	public void setWait(int wait) {
		this.wait = wait;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}
	
}
