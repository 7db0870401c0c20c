/*
 * Builds and compares date and time strings with Calendar and SimpleDateFormat, creating a new
 * formatter on each call so no state is shared. getYearDate and getTimeDate produce current-time
 * strings in the same patterns compareToTime parses, which lets compareToTime use them as its base
 * when ifNowDate is true. Failures are reported through sentinel results (2 or null) plus a line
 * on standard output.
 */
package net.dorlevik.toolkit.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static Calendar getCalendar() {
		return Calendar.getInstance();
	}

	public static Date getDate() {
		return new Date();
	}

	/**
	 * 通过Calendar来比较日期的前后（方法通用）
	 * 
	 * @param compareTime
	 *            要比较的时间
	 * @param mainTime
	 *            基准时间
	 * @param ifNowDate
	 *            为true时以当前时间作为基准时间
	 * @param whatCompare
	 *            （1为yyyy-MM-dd格式，2为HH：mm格式 3为yyyy-MM-dd HH:mm格式）
	 * @return 基准时间与要比较的时间的比较结果，格式不正确时返回2
	 */
	public static int compareToTime(String compareTime, String mainTime, int whatCompare, boolean ifNowDate) {

		int result = 2;

		SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar compare = getCalendar();
		Calendar main = getCalendar();

		try {
			// A whatCompare outside 1 to 3 parses nothing. Both calendars then keep the instants
			// they were created with, and no 2 is returned.
			if (whatCompare == 1) {
				compare.setTime(dfDate.parse(compareTime));
				if (ifNowDate)
					main.setTime(dfDate.parse(getYearDate()));
				else
					main.setTime(dfDate.parse(mainTime));
			} else if (whatCompare == 2) {
				// An "HH:mm" parse yields a time on the epoch day, so only the time of day is
				// compared, e.g. main "10:00" against "09:30" gives a positive result.
				compare.setTime(dfTime.parse(compareTime));
				if (ifNowDate)
					main.setTime(dfTime.parse(getTimeDate()));
				else
					main.setTime(dfTime.parse(mainTime));
			} else if (whatCompare == 3) {
				compare.setTime(df.parse(compareTime));
				if (ifNowDate)
					main.setTime(df.parse(getYearAndDate()));
				else
					main.setTime(df.parse(mainTime));
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("日期格式不正确");
			return result;
		}
		// Positive when main is later than compare, negative when earlier, 0 when equal.
		result = main.compareTo(compare);
		return result;
	}

	public static String getSpaceDate(String date) {
		// Inserts a space after the first 10 characters, e.g. "yyyy-MM-ddHH:mm" becomes
		// "yyyy-MM-dd HH:mm"; shorter input throws.
		return date.substring(0, 10) + " " + date.substring(10);
	}

	public static String getNowFormatDate() {
		DateFormat df = DateFormat.getDateInstance();
		return df.format(getDate());

	}

	public static String getNowFormatTime() {
		DateFormat df = DateFormat.getTimeInstance();
		String time = df.format(getDate());
		// Drops the first two and last three characters of the default-locale time text, so the
		// result depends on that locale's layout.
		return time.substring(2, time.length() - 3);
	}

	public static String getNowFormatDateAndTime() {
		DateFormat df = DateFormat.getDateTimeInstance();
		df.format(getDate());
		return getNowFormatDate() + " " + getNowFormatTime();
	}

	public static String getNowFormatDateAndTimeNoSpace() {
		return getNowFormatDate() + getNowFormatTime();
	}

	/**
	 * 计算时间的差额
	 * 
	 * @param returnstyle
	 *            返回的单位（1-天、2-小时、3-分钟，其他返回-1）
	 * @return 时间格式不正确时返回null
	 */
	public static String getTimeSpace(String mainTime, String comTime, int returnstyle) {
		// Both arguments must use this pattern.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date main = null;
		Date com = null;
		try {
			main = df.parse(mainTime);
			com = df.parse(comTime);
		} catch (ParseException e) {
			e.printStackTrace();
			System.out.println("时间格式错误");
			return null;
		}
		long diffMillis = main.getTime() - com.getTime();
		// Splits the difference into day, hour and minute parts; e.g. 93,900,000 ms gives day 1,
		// hour 26-24=2, minute 1565-1440-120=5.
		long day = diffMillis / (1000 * 60 * 60 * 24);
		long hour = diffMillis / (1000 * 60 * 60) - day * 24;
		long min = diffMillis / (1000 * 60) - day * 24 * 60 - hour * 60;

		System.out.println(day + "天" + hour + "小时" + min + "分");
		// Any returnstyle other than 1, 2 or 3 yields "-1"; a negative difference gives negative
		// parts.
		return returnstyle == 1 ? day + "" : (returnstyle == 2 ? hour + "" : (returnstyle == 3 ? min + "" : -1 + ""));
	}

	/**
	 * 获取日期和时间（格式yyyy-MM-dd HH:mm）
	 */
	public static String getYearAndDate() {
		return getYearDate() + " " + getTimeDate();
	}

	/**
	 * 获取日期（格式yyyy-MM-dd）
	 */
	public static String getYearDate() {
		Calendar calendar = getCalendar();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);

		// MONTH is zero-based, hence +1; single digits get a leading zero, e.g. month index 2
		// gives "03".
		return mYear + "-" + ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-"
				+ ((mDay < 10) ? ("0" + mDay) : mDay);
	}

	/**
	 * 获取时间（格式HH:mm）
	 */
	public static String getTimeDate() {
		Calendar calendar = getCalendar();
		int mHour = calendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = calendar.get(Calendar.MINUTE);

		// HOUR_OF_DAY is the 0-23 field; both parts are zero-padded to two digits.
		return (mHour < 10 ? ("0" + mHour) : mHour) + ":" + ((mMinute < 10) ? ("0" + mMinute) : mMinute);
	}

	/**
	 * 获取时间（格式日-时:分:秒）
	 */
	public static String getTimeSecond() {
		Calendar calendar = getCalendar();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int minute = calendar.get(Calendar.MINUTE);
		// HOUR is the 0-11 twelve-hour field, and nothing is padded, e.g. day 5 at 3:07:09 PM
		// gives "5-3:7:9".
		int hour = calendar.get(Calendar.HOUR);
		int second = calendar.get(Calendar.SECOND);

		return day + "-" + hour + ":" + minute + ":" + second;
	}

	public static String getTimeSeconds() {
		Date date = new Date();
		// Ten digits, month through second, with no year.
		SimpleDateFormat sDataForamat = new SimpleDateFormat("MMddHHmmss", Locale.CHINA);
		return sDataForamat.format(date);
	}

	/**
	 * 获取两个时间的差值 date1-date2
	 */
	public static long diff(Date date1, Date date2) {
		// A null date counts as epoch 0.
		long num1 = date1 == null ? 0 : date1.getTime();
		long num2 = date2 == null ? 0 : date2.getTime();
		return num1 - num2;
	}

	public static String gethourAndMin(Date date) {
		SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");
		return dfTime.format(date);
	}

	/**
	 * 获取时间到当前的时间
	 */
	public static long diff(Date date) {
		// A null date makes the result the current epoch milliseconds.
		long num2 = date == null ? 0 : date.getTime();
		long sysTime = System.currentTimeMillis();
		return sysTime - num2;
	}
}
