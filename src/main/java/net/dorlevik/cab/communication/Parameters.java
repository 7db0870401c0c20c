/*
 * Holds the fixed strings for HTTP requests: the action names, each ending in ".action" apart from
 * "track.info", and the two response markers "SUCCESS" and "NO_INTERNET". Nested final classes
 * group the two sets, and callers read them as static constants.
 */
package net.dorlevik.cab.communication;

/**
 * Declared final with only static nested holders, so nothing here keeps state. Each field is a
 * compile-time String constant, so its value is inlined into the classes that read it.
 */
public final class Parameters {
	/**
	 *http请求动作
	 */
	public static final class actiontype{
		/** 查询司机电话号码*/
		public final static String CANCELPHONE = "orderCancelPhone.action";
		/** 更新用户个人信息*/
		public final static String UPDATEINFO = "updateCustomer.action";
		/** 查询出租车信息 */
		public final static String QUERYCAR = "queryCarByCarno.action";
		/** 查询地标 */
		public final static String DESTINATION = "markByName.action";
		/** 查询附近地标 */
		public final static String NEARMARK = "markByLonAndLat.action";
		/** 查询附近空车 */
		public final static String SEEKCAR = "regionSeekCar.action";
		/** 订单查询 */
		public final static String ORDERSTATE = "OrderformByState.action";
		/** 订单查询 (显示最后一个订单)*/
		public final static String ORDER = "OrderformByMobile.action";
		/** 订单更新 */
		public final static String UPDATEORDER = "updateorder.action";
		/** 注册 */
		public final static String TEXTREGISTER = "checkAutoRegisterByMobile.action";
		/** 注册*/
		public final static String TEXTREGISTER96096 = "checkAutoRegisterByMobileInfoCenter.action";
		/** 登录 */
		public final static String TEXTLOGIN = "checkLoginByMobile.action";
		/** 订单详情 */
		public final static String TRACKINFO = "track.info";
		/** 城市列表版本 */
		public final static String CITYVERSION = "city.action";
		/** 订单评价 */
		public final static String ASSESS = "assess.action";
		/** 获取订单id */
		public final static String GETORDERID = "getOrderId.action";
		
	}
	/**
	 * http请求返回类型
	 */
	public static final class responseType{
		/** 操作成功 */
		public final static String SUCCESS = "SUCCESS";
		/** 没网 */
		public final static String NO_INTERNET = "NO_INTERNET";
	}
	
}
