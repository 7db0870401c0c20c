/*
 * Records one operation on an order as a type, an integer operation key and a text value, stamped
 * with a creation time and a spare text field. It is built either empty and filled by setters, or
 * through the six-argument constructor.
 */
package net.dorlevik.cab.bean;

import net.dorlevik.cab.communication.TaxiEntity;

public class OrderSequence implements TaxiEntity {
	private static final long serialVersionUID = -5547136494681531009L;
	/**
	 * Not set by the six-argument constructor, so it stays 0 until setId is called.
	 */
	private int id;
	private String orderId; // 订单id
	private int typeId; // 订单类型
	private int operationkey; // 操作类型
	/**
	 * Kept as plain text whatever the operation key; nothing here parses it.
	 */
	private String operationvalue; // 具体数据
	private long createdatetime = 0; // 创建时间
	private String retain; // 保留字段

	/**
	 * Leaves strings null and numbers zero.
	 */
	public OrderSequence() {
	}

	/**
	 * Fills every field except id; e.g. new OrderSequence("A1", 1, 2, "x", 0L, null) gives an
	 * object whose id is 0 and retain is null.
	 */
	public OrderSequence(String orderId, int typeId, int operationkey,
			String operationvalue, long createdatetime, String retain) {
		super();
		this.orderId = orderId;
		this.typeId = typeId;
		this.operationkey = operationkey;
		this.operationvalue = operationvalue;
		this.createdatetime = createdatetime;
		this.retain = retain;
	}

	@Override
	public String toString() {
		return "OrderSequence [id=" + id + ", orderId=" + orderId + ", typeId="
				+ typeId + ", operationkey=" + operationkey
				+ ", operationvalue=" + operationvalue + ", createdatetime="
				+ createdatetime + ", retain=" + retain + "]";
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

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getOperationkey() {
		return operationkey;
	}

	public void setOperationkey(int operationkey) {
		this.operationkey = operationkey;
	}

	public String getOperationvalue() {
		return operationvalue;
	}

	public void setOperationvalue(String operationvalue) {
		this.operationvalue = operationvalue;
	}

	public long getCreatedatetime() {
		return createdatetime;
	}

	public void setCreatedatetime(long createdatetime) {
		this.createdatetime = createdatetime;
	}

	public String getRetain() {
		return retain;
	}

	public void setRetain(String retain) {
		this.retain = retain;
	}

}
