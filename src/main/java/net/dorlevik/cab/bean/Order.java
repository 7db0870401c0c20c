/*
 * Holds one taxi order: passenger contact, pickup and destination text with string coordinates, a
 * status code, a car number, and nested driver (OrderTaxi) and detail (OrderMore) objects. Most
 * members are plain accessors, and three add behaviour. getState logs each read. getStateInfo
 * turns the status code into display text through OrderStatus, depending on the device language.
 * getCarno returns an empty string in place of null or the text "null".
 */
package net.dorlevik.cab.bean;

import android.content.Context;
import android.util.Log;

import net.dorlevik.cab.bdtype.OrderStatus;
import net.dorlevik.cab.communication.TaxiEntity;
import net.dorlevik.cab.util.SystemInfoUtil;

public class Order implements TaxiEntity {	
	private static final long serialVersionUID = -5547115584983131323L;
	private long id; // 自增长编号
	private String telephone; // 乘客手机
	private String name; // 乘客姓名
	private String callBackPhoneNumber; // 紧急联系电话号码
	private String userCarTime; // 用车时间
	/**
	 * pickupPlace, road, crossRoad, destn, mark, orderid and carno start as empty strings; the
	 * other string fields start null.
	 */
	private String pickupPlace = ""; // 乘客位置
	private String road = ""; // 街道
	private int gender = 0; // 性别
	private String onCarRoadNumber; // 用车门牌号码
	private String crossRoad = ""; // 交叉路口
	private int personNumber; // 乘车人数
	/**
	 * Coordinates are kept as strings and never parsed in this class.
	 */
	private String lat; // 乘客发单时纬度
	private String lon; // 乘客发单时经度
	private String customerId; // 客户Id
	private String destn = ""; // 目的地信息
	private String destnLon; // 目的地经度
	private String destnLat; // 目的地纬度
	private String imei; // 终端id
	private String mark = ""; // 备注
	private String orderid = ""; // 订单号
	private int state = 0; // 订单状态
	private String carno = ""; // 车牌号
	/**
	 * The field shares its type's name; where both could apply in an expression, Java resolves the
	 * name to the field, so static members of that class would need the full package name here.
	 */
	private OrderTaxi OrderTaxi; // 司机信息
	private OrderMore OrderMore; // 订单详情
	

	/**
	 * String concatenation calls the nested objects' toString, and a null nested object prints as
	 * "null" instead of throwing.
	 */
	@Override
	public String toString() {
		return "HOrder [id=" + id + ", telephone=" + telephone + ", name="
				+ name + ", callBackPhoneNumber=" + callBackPhoneNumber
				+ ", userCarTime=" + userCarTime + ", pickupPlace="
				+ pickupPlace + ", road=" + road + ", gender=" + gender
				+ ", onCarRoadNumber=" + onCarRoadNumber + ", crossRoad="
				+ crossRoad + ", personNumber=" + personNumber + ", lat="
				+ lat + ", lon=" + lon + ", customerId=" + customerId
				+ ", destn=" + destn + ", destnLon=" + destnLon
				+ ", destnLat=" + destnLat + ", imei=" + imei + ", mark="
				+ mark + ", orderid=" + orderid + ", state=" + state
				+ ", carno=" + carno + ", hOrderTaxi=" + OrderTaxi
				+ ", hOrderMore=" + OrderMore + "]";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCallBackPhoneNumber() {
		return callBackPhoneNumber;
	}

	public void setCallBackPhoneNumber(String callBackPhoneNumber) {
		this.callBackPhoneNumber = callBackPhoneNumber;
	}

	public String getUserCarTime() {
		return userCarTime;
	}

	public void setUserCarTime(String userCarTime) {
		this.userCarTime = userCarTime;
	}

	public int getState() {
		// Writes an info log line under the DadiOrderActivity tag on every call before returning
		// the value.
		Log.i("DadiOrderActivity","Order.class.getState:"+state);
		return state;
	}

	/**
	 * 获取订单状态的显示信息，英文系统返回英文，否则返回本地化信息
	 */
	public String getStateInfo(Context context) {
		// Matches the language code exactly, so "en" takes the English text without a Context,
		// while any other code, e.g. "zh", uses the localized lookup that needs it.
		if(SystemInfoUtil.getMobileLanguage().equals("en"))
			return OrderStatus.getStateInfoEN(state);
		else
			return OrderStatus.getStateInfo(context, state);
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCarno() {
		try {
			// Treats null and the literal text "null" alike: both give "", while a value such as
			// "A1234" is returned unchanged.
			if (carno==null||carno.equals("null")){
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return carno;
	}

	/**
	 * Stored as given; the null/"null" mapping happens only on read.
	 */
	public void setCarno(String carno) {
		this.carno = carno;
	}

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

	public String getPickupPlace() {
		return pickupPlace;
	}

	public void setPickupPlace(String pickupPlace) {
		this.pickupPlace = pickupPlace;
	}

	public String getRoad() {
		return road;
	}

	public void setRoad(String road) {
		this.road = road;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getOnCarRoadNumber() {
		return onCarRoadNumber;
	}

	public void setOnCarRoadNumber(String onCarRoadNumber) {
		this.onCarRoadNumber = onCarRoadNumber;
	}

	public String getCrossRoad() {
		return crossRoad;
	}

	public void setCrossRoad(String crossRoad) {
		this.crossRoad = crossRoad;
	}

	public int getPersonNumber() {
		return personNumber;
	}

	public void setPersonNumber(int personNumber) {
		this.personNumber = personNumber;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getDestn() {
		return destn;
	}

	public void setDestn(String destn) {
		this.destn = destn;
	}

	public String getDestnLon() {
		return destnLon;
	}

	public void setDestnLon(String destnLon) {
		this.destnLon = destnLon;
	}

	public String getDestnLat() {
		return destnLat;
	}

	public void setDestnLat(String destnLat) {
		this.destnLat = destnLat;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	/**
	 * Null until setOrderTaxi is called, since the field has no initializer; the same holds for
	 * getOrderMore.
	 */
	public OrderTaxi getOrderTaxi() {
		return OrderTaxi;
	}

	public void setOrderTaxi(OrderTaxi OrderTaxi) {
		this.OrderTaxi = OrderTaxi;
	}

	public OrderMore getOrderMore() {
		return OrderMore;
	}

	public void setOrderMore(OrderMore OrderMore) {
		this.OrderMore = OrderMore;
	}

}
