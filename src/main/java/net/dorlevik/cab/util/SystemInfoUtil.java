/*
 * Static accessors for the app's version data from PackageManager and for device, SIM and network
 * data from TelephonyManager. Each telephony method fetches the TelephonyManager from the given
 * Context on every call and returns the platform value unchanged. Null results and permission
 * checks are therefore those of the platform call. Several of them, such as the IMEI, SIM serial,
 * subscriber id and line number, need the READ_PHONE_STATE permission.
 */
package net.dorlevik.cab.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class SystemInfoUtil {
	/**
	 * 获取当前应用程序的版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Returns an empty string when the name is missing and also when the lookup throws,
		// because versionName keeps its initial value.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 获取当前应用程序的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppVersion(Context context) {
		// Returns 0 when the lookup throws, since version keeps its initial value. A non-positive
		// versionCode is also turned into 0.
		int version = 0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionCode;
			if (version <= 0) {
				return 0;
			}
		} catch (Exception e) {
			Log.e("Version ", "Exception", e);
		}

		return version;
	}

	/**
	 * 获取TelephonyManager
	 * 
	 * @return TelephonyManager
	 * 
	 */
	private static TelephonyManager getTel(Context context) {
		// getSystemService returns Object, so the cast relies on TELEPHONY_SERVICE giving a
		// TelephonyManager.
		return (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获取手机IMEI国际移动设备识别码 International Mobile Equipment Identity
	 * 
	 * @return imei
	 * 
	 */
	public static String getMobileIMEI(Context context) {
		// SmsUtils calls trim on this result, so a null here makes its message builders throw.
		return getTel(context).getDeviceId();
	}

	public static String getMobileLanguage() {
		// Only the language code of the default locale, such as "zh" or "en", not a full tag like
		// "zh-CN".
		return Locale.getDefault().getLanguage();
	}

	/**
	 * 获取手机通话状态
	 * 
	 * @return callState
	 * 
	 */
	public static int getMobileCallState(Context context) {
		return getTel(context).getCallState();
	}

	/**
	 * 获取手机当前位置的基站信息
	 * 
	 * @return CellLocation
	 * 
	 */
	public static CellLocation getMobileCellLocation(Context context) {
		return getTel(context).getCellLocation();
	}

	/***
	 * 获取设备软件版本号
	 * 
	 * @return softwareVersion
	 */
	public static String getMobileSoftwareVersion(Context context) {
		return getTel(context).getDeviceSoftwareVersion();
	}

	/***
	 * 大多数手机的手机号都存于SIM卡内,但少部分CDMA手机的手机号是直接存于手机内部,这种情况则无法读取
	 * 
	 * @return PhoneNumber
	 */
	public static String getMobileLine1Number(Context context) {
		return getTel(context).getLine1Number();
	}

	/**
	 * 获取基站信息
	 * 
	 * @return NeighboringCellInfo
	 */
	public static List<NeighboringCellInfo> getMobileCellInfo(Context context) {
		return getTel(context).getNeighboringCellInfo();
	}

	/**
	 * 获取ISO标准的国家码。
	 * 
	 * @return networkCountryIso
	 */
	public static String getMobileNetworkCountryIso(Context context) {
		return getTel(context).getNetworkCountryIso();
	}

	/**
	 * MCC+MNC(mobile country code + mobile network code)
	 * 
	 * @return networkOperator
	 */
	public static String getMobileNetworkOperator(Context context) {
		// One digit string: the 3-digit MCC followed by the 2- or 3-digit MNC of the registered
		// network.
		return getTel(context).getNetworkOperator();
	}

	/**
	 * 获取当前注册网络的运营商名称
	 * 
	 * @return networkOperatorName
	 */
	public static String getMobileNetworkOperatorName(Context context) {
		return getTel(context).getNetworkOperatorName();
	}

	/**
	 * 获取当前手机网络类型
	 * 
	 * @return 当前网络连接类型
	 */
	public static int getMobileNetworkType(Context context) {
		return getTel(context).getNetworkType();
	}

	/**
	 * 获取手机的类型
	 * 
	 * @see TelephonyManager.PHONE_TYPE_CDMA 常量值为 2
	 * @see TelephonyManager.PHONE_TYPE_GSM 常量值为 1
	 * @see TelephonyManager.PHONE_TYPE_NONE 常量值为 0
	 * @return 常量值为 0 1 2
	 */
	public static int getMobilePhoneType(Context context) {
		return getTel(context).getPhoneType();
	}

	/**
	 * getSimCountryIso()
	 * 
	 * @return SimCountryIso
	 */
	public static String getMobileSimCountryIso(Context context) {
		return getTel(context).getSimCountryIso();
	}

	/**
	 * 获取运营商代码 MCC + MNC代码
	 * 
	 * @return SimOperator
	 */
	public static String getMobileSimOperator(Context context) {
		// Same MCC+MNC form as getMobileNetworkOperator, but for the SIM's issuer rather than the
		// current network.
		return getTel(context).getSimOperator();
	}

	/**
	 * 获取运营商名称,中国移动,如中国联通,中国电信
	 * 
	 * @return SimOperatorName
	 */
	public static String getMobileSimOperatorName(Context context) {
		return getTel(context).getSimOperatorName();
	}

	/**
	 * 获取sim卡的序列号
	 * 
	 * @return SimSerialNumber
	 */
	public static String getMobileSimSerialNumber(Context context) {
		// Can be null, for example with no SIM inserted; SmsUtils trims the result.
		return getTel(context).getSimSerialNumber();
	}

	/**
	 * 获取SIM卡的状态
	 * 
	 * @return
	 */
	public static int getMobileSimState(Context context) {
		return getTel(context).getSimState();
	}

	/**
	 * 返回用户的唯一标识,如GSM网络的IMSI
	 * 
	 * @return
	 */
	public static String getMobileSubscriberId(Context context) {
		// Needs READ_PHONE_STATE, and can be null when no SIM is present.
		return getTel(context).getSubscriberId();
	}

	/**
	 * 返回语音信箱的标签名字,如果SIM卡MSISDN为空,那么语音信箱号码为null<br>
	 * 
	 * @return
	 */
	public static String getMobileVoiceMailAlphaTag(Context context) {
		return getTel(context).getVoiceMailAlphaTag();
	}

	/**
	 * 返回此手机其语音信箱号码，返回null为SIM卡MSISDN为空
	 * 
	 * @return
	 */
	public static String getMobileVoiceMailNumber(Context context) {
		return getTel(context).getVoiceMailNumber();
	}

	/**
	 * 是否有sim卡
	 * 
	 * @return boolean
	 */
	public static boolean getMobileHasIccCard(Context context) {
		return getTel(context).hasIccCard();
	}

	/**
	 * 是否正在使用漫游
	 * 
	 * @return boolean
	 */
	public static boolean getMobileisNetworkRoaming(Context context) {
		return getTel(context).isNetworkRoaming();
	}

}
