/*
 * Sends text messages through the default SmsManager. Also builds two message bodies from the
 * device IMEI and SIM serial number read through SystemInfoUtil.
 */
package net.dorlevik.cab.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.List;

public class SmsUtils {

	// 短信激活码
	private static final String ACTIVATE = "51dadi";

	/**
	 * 短信发送
	 * 
	 * @param smsinfo
	 *            短信内容
	 * @param phoneNumber
	 *            发送给业务策划号码
	 * @param mContext
	 *            baseActivity
	 */
	public static void sendSmsMessage(String smsinfo, String phoneNumber,
			Context mContext) {
		SmsManager smsManager = SmsManager.getDefault();

		// A broadcast of an empty Intent, passed as the sent callback for every part.
		PendingIntent sentIntent = PendingIntent.getBroadcast(mContext, 0,
				new Intent(), 0);
		// 70 characters is the single-message limit for UCS-2 text such as Chinese. Longer bodies
		// are split by divideMessage, and each part goes out as its own message.
		if (smsinfo.length() > 70) {
			List<String> msgs = smsManager.divideMessage(smsinfo);
			for (String msg : msgs) {
				smsManager.sendTextMessage(phoneNumber, null, msg, sentIntent,
						null);
			}
		} else {
			smsManager.sendTextMessage(phoneNumber, null, smsinfo, sentIntent,
					null);
		}
	}

	public static String returnSmsFormat(Context mContext) {
		// trim throws NullPointerException if either id comes back null, for instance when no SIM
		// is present.
		String imei = SystemInfoUtil.getMobileIMEI(mContext).trim();
		String sim = SystemInfoUtil.getMobileSimSerialNumber(mContext).trim();
		StringBuilder sb = new StringBuilder();
		// Yields ACTIVATE, a space, "imei:" plus the IMEI, a space, then "sim:" plus the serial.
		sb.append(ACTIVATE).append(' ');
		sb.append("imei:").append(imei).append(' ');
		sb.append("sim:").append(sim);
		return sb.toString();
	}
	
	/**
	 * 上传IMEI格式
	 * @param mContext
	 * @return
	 */
	public static String returnSmsFormat96096(Context mContext) {
		String imei = SystemInfoUtil.getMobileIMEI(mContext).trim();
		String sim = SystemInfoUtil.getMobileSimSerialNumber(mContext).trim();
		StringBuilder sb = new StringBuilder();
		// Yields "dz", the IMEI, "&", then the SIM serial.
		sb.append("dz" + imei).append('&');
		sb.append(sim);
		return sb.toString();
	}	
}
