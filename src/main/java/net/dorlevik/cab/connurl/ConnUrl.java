/*
 * Builds the request paths for the taxi server. Each static method puts together a plain key=value
 * query that starts with a msgId from MessageId, logs it, passes it through Encrypt.encryptDes and
 * puts "main.action?values=" in front. Most methods add the clientId from Preferences before
 * encryption; the registration, verification-code, receipt and city-version builders do not. Apart
 * from the shared logger, every call is independent, but getClientid depends on the static
 * StaticValues.context.
 */
package net.dorlevik.cab.connurl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;

import net.dorlevik.cab.StaticValues;
import net.dorlevik.cab.bean.Order;
import net.dorlevik.cab.bean.TaxiInfo;
import net.dorlevik.cab.bean.UserInfo;
import net.dorlevik.cab.encrypt.Encrypt;
import net.dorlevik.cab.preferences.Preferences;
import net.dorlevik.cab.util.DateUtil;
import net.dorlevik.toolkit.Logger;
import net.dorlevik.toolkit.MD5;

public class ConnUrl {
	private static Logger logger = Logger.get(ConnUrl.class);
	/**
	 * Every returned path starts with this prefix, and the encrypted query follows directly after
	 * "values=".
	 */
	private static String MAIN = "main.action?values=";
	private static String MAINADD = MAIN + "msgId=";

	/**
	 * Casts StaticValues.context to Activity, so it throws ClassCastException unless that context
	 * is an Activity. The leading "&" lets the result be joined straight onto the end of a query.
	 */
	private static String getClientid() {
		return "&clientId=" + Preferences.getClientId((Activity) StaticValues.context);
	}

	/**
	 * 注册信息
	 *
	 * @param msg
	 */
	public static String msgUserInfoConn(UserInfo msg) throws Exception {
		// The password goes into the query only after MD5.encrypt, and that same result is looked
		// for again below to mask it in the log.
		String password = MD5.encrypt(msg.getPassword());
		String URL = "msgId="
				+ MessageId.REGISTER + "&telephone=" + msg.getTelephone()
				+ "&name=" + msg.getName() + "&password="
				+ password + "&gender="
				+ msg.getGender() + "&language=" + msg.getLanguage()
				+"&proving=" + msg.getReceipt();
		// 日志中隐藏密码
		logger.i("加密前的注册: " + URL.replace("&password=" + password, "&password=***"));
		// No clientId is added to a registration request, so getClientid and its Activity cast are
		// not needed here.
		return MAIN + Encrypt.encryptDes(URL);
	}
	
	/**
	 * 修改信息
	 *
	 * @param msg
	 */
	public static String msgUserInfoConnUpdate(UserInfo msg) throws Exception {
		String password = MD5.encrypt(msg.getPassword());
		String URL = "msgId="
				+ MessageId.UPDATEUSER + "&telephone=" + msg.getTelephone()
				+ "&name=" + msg.getName() + "&password="
				+ password + "&gender="
				+ msg.getGender() + "&language=" + msg.getLanguage();
		// 日志中隐藏密码
		logger.i("加密前的修改信息: " + URL.replace("&password=" + password, "&password=***"));
		// getClientid is joined on only at encryption time, so the logged query never shows the
		// clientId.
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 登录信息
	 *
	 * @param msg
	 */
	public static String msgUserInfoConnLogin(UserInfo msg) throws Exception {
		String password = MD5.encrypt(msg.getPassword());
		String URL = "msgId=" + MessageId.LOGIN + "&telephone="
				+ msg.getTelephone() + "&password="
				+ password;
		// 日志中隐藏密码
		logger.i("加密前的登录: " + URL.replace("&password=" + password, "&password=***"));
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 目的地信息
	 *
	 * @param name
	 */
	public static String msgDestinationConn(String name) throws Exception {
		String URL = "msgId=" + MessageId.GETDEST + "&name=" + name;
		logger.i("加密前的目的地: " + URL);
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 附近地标
	 */
	public static String msgNearMarkConn(double lng, double lat, int radius)
			throws Exception {
		String URL = "msgId=" + MessageId.NEARBAYMARK + "&lon=" + lng + "&lat="
				+ lat + "&radius=" + radius;
		logger.i("加密前的地标: " + URL);
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 附近空车
	 */
	public static String msgNearEmptyCar(TaxiInfo info) throws Exception {
		// status=0 is fixed for every nearby-car request; the position, radius and customerId all
		// come from the TaxiInfo.
		String URL = "msgId=" + MessageId.NEARBAYCAR + "&lon=" + info.getLon()
				+ "&lat=" + info.getLat() + "&status=0" + "&radius="
				+ info.getRadius() + "&customerId=" + info.getCustomerId();
		logger.i("加密前的附近空车: " + URL);
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 根据车牌号查询
	 *
	 * @param carno
	 *            车牌号
	 */
	public static String msgGetCarInfo(String carno, String id)
			throws Exception {
		// Only carno is URL-encoded as UTF-8, so non-ASCII plate characters become %XX escapes.
		// URLEncoder.encode throws on a null carno.
		String URL = "msgId=" + MessageId.ORDERTRACK + "&carno="
				+ URLEncoder.encode(carno,"UTF-8") + "&customerId=" + id;
		logger.i("加密前的招车追踪: " + URL);
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 中标车辆轨迹回放
	 */
	public static String msgGetTrackInfo(String orderId) throws Exception {
		String URL = "msgId=" + MessageId.ORDERTRACKPLAYBACK + "&orderid="
				+ orderId;
		logger.i("加密前的中标车辆轨迹回放：" + URL);
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 取消订单
	 */
	public static String msgOrderCencle(String orderId, int reson)
			throws Exception {
		// The cancel reason is sent as its int value under cancelCause.
		String URL = "msgId=" + MessageId.CEASEORDER + "&orderid=" + orderId
				+ "&cancelCause=" + reson;
		logger.i("加密前的取消订单: " + URL);
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 返回订单状态
	 */
	public static String msgGetOrderState(String orderid) throws Exception {
		String URL = "msgId=" + MessageId.GETORDERSTATE + "&orderid=" + orderid;
		logger.i("加密前的获取订单状态: " + URL);
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 预订单状态信息
	 *
	 * @param msg
	 */
	public static String msgOrderConn(Order msg) throws Exception {
		// Values are parsed while the query is built. userCarTime must be a decimal long, which
		// DateUtil.getMyDate formats, and lat and lon must be numeric strings, or
		// NumberFormatException is thrown. name, pickupPlace and destn must be non-null for
		// URLEncoder. Coordinates are stored scaled by 1E6, so "31230416" becomes 31.230416.
		String URL = "msgId=" + MessageId.TOORDER + "&id=" + msg.getId()
				+ "&name=" + URLEncoder.encode(msg.getName(), "UTF-8")
				+ "&callBackPhoneNumber=" + msg.getCallBackPhoneNumber()
				+ "&pickupPlace="
				+ URLEncoder.encode(msg.getPickupPlace(), "UTF-8") + "&destn="
				+ URLEncoder.encode(msg.getDestn(), "UTF-8") + "&userCarTime="
				+ DateUtil.getMyDate(Long.parseLong(msg.getUserCarTime()))
				+ "&personNumber" + "=" + msg.getPersonNumber() + "&lat="
				+ String.valueOf(Double.parseDouble(msg.getLat()) / 1E6)
				+ "&lon="
				+ String.valueOf(Double.parseDouble(msg.getLon()) / 1E6)
				+ "&customerId" + "=" + msg.getCustomerId() + "&gender" + "="
				+ msg.getGender() + "&telephone" + "="
				+ msg.getCallBackPhoneNumber();
		// These Log.i calls write the fields under the tag "LEO" and do not change URL.
		Log.i("LEO", "1111111" + MessageId.TOORDER);
		Log.i("LEO", "2222222" + msg.getId());
		Log.i("LEO", "33333333" + URLEncoder.encode(msg.getName(), "UTF-8"));
		Log.i("LEO", "4444444" + msg.getCallBackPhoneNumber());
		Log.i("LEO", "5555555555" + URLEncoder.encode(msg.getPickupPlace(), "UTF-8"));
		Log.i("LEO", "666666666" + URLEncoder.encode(msg.getDestn(), "UTF-8"));
		Log.i("LEO", "777777777" + "&userCarTime=" + msg.getUserCarTime()  );
		Log.i("LEO", "88888888"  + msg.getPersonNumber());
		Log.i("LEO", "999999999" + String.valueOf(Double.parseDouble(msg.getLat()) / 1E6)  );
		Log.i("LEO", "0000000" + String.valueOf(Double.parseDouble(msg.getLon()) / 1E6));
		Log.i("LEO", "1111111" + msg.getCustomerId() );
		
		// The optional fields are added only when TextUtils.isEmpty is false, that is when they
		// are neither null nor of length 0, and each one is UTF-8 encoded.
		if (!TextUtils.isEmpty(msg.getRoad())) {
			URL = URL + "&road=" + URLEncoder.encode(msg.getRoad(), "UTF-8");
		}
		if (!TextUtils.isEmpty(msg.getOnCarRoadNumber())) {
			URL = URL + "&onCarRoadNumber="
					+ URLEncoder.encode(msg.getOnCarRoadNumber(), "UTF-8");
		}
		if (!TextUtils.isEmpty(msg.getMark())) {
			URL = URL + "&mark=" + URLEncoder.encode(msg.getMark(), "UTF-8");
		}
		
		// Both destination coordinates are added together when either one is non-empty, written
		// exactly as the getters return them.
		if (!TextUtils.isEmpty(msg.getDestnLon())
				|| !TextUtils.isEmpty(msg.getDestnLat())) {
			URL = URL + "&destnLon=" + msg.getDestnLon() + "&destnLat="
					+ msg.getDestnLat();
		}
		// When it is non-empty, destn is added a second time here after already being in the base
		// query.
		if (!TextUtils.isEmpty(msg.getDestn())) {
			URL = URL + "&destn=" + URLEncoder.encode(msg.getDestn(), "UTF-8");
		}
		// The extra-order group is all or nothing: merger, tips, deadPrice, wait, category and
		// booking are all written whenever getOrderMore is non-null, and booking takes the value
		// of getOrdertype.
		if (msg.getOrderMore() != null) {
			URL = URL + "&merger=" + msg.getOrderMore().getMerger() + "&tips="
					+ msg.getOrderMore().getTips() + "&deadPrice="
					+ msg.getOrderMore().getDeadPrice() + "&wait="
					+ msg.getOrderMore().getWait() + "&category="
					+ msg.getOrderMore().getCategory() + "&booking="
					+ msg.getOrderMore().getOrdertype();
		}
		// Reads the string's ISO-8859-1 bytes back as GBK. ASCII text, which is what the
		// URL-encoded fields are, passes through unchanged.
		URL = new String(URL.getBytes("ISO-8859-1"), "gbk");
		logger.i("加密前的下单: " + URL);
		// The clientId is added after the log line, so it appears only inside the encrypted value.
		URL = MAIN + Encrypt.encryptDes(URL + getClientid());
		return URL;
	}

	/**
	 * 评价订单
	 */
	public static String msgAssessSubmit(String orderid, String carNo,
			int serviceEvaluate) throws Exception {
		// The rating is sent as the raw int serviceEvaluate.
		String URL = "msgId=" + MessageId.ASSESS + "&orderid=" + orderid
				+ "&carNo=" + carNo + "&serviceEvaluate=" + serviceEvaluate;
		logger.i("加密前的订单评价: " + URL);
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 重新预定订单
	 */
	public static String msgOrderSubmit(String orderId, int type, int price,
			int personNumber) throws Exception {
		// A retry sends only the order id plus three ints: personNumber, type and price.
		String URL = "msgId=" + MessageId.ORDERRETRY + "&orderid=" + orderId;
		URL = URL + "&personNumber=" + personNumber + "&type=" + type
				+ "&price=" + price;
		logger.i("加密前的订单重试: " + URL);
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

	/**
	 * 获取 验证码
	 */
	public static String msgCode(String phone) throws Exception {
		// A verification-code request carries only the telephone and no clientId.
		String URL = "msgId=" + MessageId.CODE + "&telephone=" + phone;
		logger.i("加密前获取验证码: " + URL);
		return MAIN + Encrypt.encryptDes(URL);
	}

	/**
	 * 手机号码
	 */
	public static String magPhone(String phone) throws Exception {
		String URL = "msgId=" + MessageId.SUCCESSREG + "&telephone=" + phone;
		logger.i("加密前注册成功回执码: " + URL);
		return MAIN + Encrypt.encryptDes(URL);
	}

	/**
	 * 城市
	 */
	public static String magCityVersion(String version) throws Exception {
		// The city-version check also leaves out the clientId, so it needs no Activity context.
		String URL = "msgId=" + MessageId.CITYLISTVERSOIN + "&version="
				+ version;
		logger.i("加密前城市列表版本: " + URL);
		return MAIN + Encrypt.encryptDes(URL);
	}

	/**
	 * 反馈
	 */
	public static String magFeedBack(String message, String phone)
			throws Exception {
		// The message is placed in the query unencoded and logged twice, once under the tag
		// "DadiFBActivity" and once through logger, both before the clientId is added.
		String URL = "msgId=" + MessageId.FEEDBACK + "&telephone=" + phone
				+ "&feedbackcontent=" + message;
		Log.i("DadiFBActivity", "URL:" + URL);
		logger.i("加密前反馈: " + URL);
		return MAIN + Encrypt.encryptDes(URL + getClientid());
	}

}
