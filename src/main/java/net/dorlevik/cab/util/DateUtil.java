/*
 * Static helpers that read the current time from a fresh Calendar or Date and turn it into text.
 * They also parse strings in the forms "yyyy-MM-dd", "HH:mm" and "yyyy-MM-dd HH:mm", and compare
 * or subtract such times. getYearDate and getTimeDate build zero-padded now-strings that
 * compareToTime, getTowTimeInterval and getYearAndDate parse back, so those builders must keep
 * matching the SimpleDateFormat patterns. No state is shared between calls: each method that
 * formats or parses creates its own formatter.
 */
package net.dorlevik.cab.util;

import android.util.Log;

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
	 * Mode 1 compares dates only, mode 2 times of day only and mode 3 both. With ifNowDate set,
	 * this class's own rendering of the current moment replaces mainTime. The result is
	 * main.compareTo(compare): for example, compareTime "08:30" and mainTime "09:00" in mode 2 put
	 * main later, so the result is positive. A parse failure returns 2. Any other mode parses
	 * nothing and compares the creation instants of the two calendars.
	 */
	public static int compareToTime(String compareTime, String mainTime,
			int whatCompare, boolean ifNowDate) {
		SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar compare = DateUtil.getCalendar();
		Calendar main = DateUtil.getCalendar();
		try {
			if (whatCompare == 1) {
				compare.setTime(dfDate.parse(compareTime));
				if (ifNowDate) {
					main.setTime(dfDate.parse(DateUtil.getYearDate()));
				} else {
					main.setTime(dfDate.parse(mainTime));
				}
			} else if (whatCompare == 2) {
				compare.setTime(dfTime.parse(compareTime));
				if (ifNowDate) {
					main.setTime(dfTime.parse(DateUtil.getTimeDate()));
				} else {
					main.setTime(dfTime.parse(mainTime));
				}
			} else if (whatCompare == 3) {
				compare.setTime(df.parse(compareTime));
				if (ifNowDate) {
					main.setTime(df.parse(DateUtil.getYearAndDate()));
				} else {
					main.setTime(df.parse(mainTime));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("日期格式不正确");
			return 2;
		}

		return main.compareTo(compare);
	}

	/**
	 * Inserts a space after the first 10 characters, turning the no-space text that getMyDate
	 * builds back into the "yyyy-MM-dd HH:mm" form. Input shorter than 10 characters makes
	 * substring throw.
	 */
	public static String getSpaceDate(String date) {
		return new StringBuilder().append(date.substring(0, 10)).append(" ")
				.append(date.substring(10)).toString();
	}

	public static String getNowFormatDate() {
		DateFormat df = DateFormat.getDateInstance();
		return df.format(DateUtil.getDate());
	}

	public static String getNowFormatTime() {
		DateFormat df = DateFormat.getTimeInstance();
		String time = df.format(DateUtil.getDate());
		// Drops the first two and last three characters of the locale's default time text, so the
		// result depends on the device's time format.
		return time.substring(2, time.length() - 3);
	}

	public static String getNowFormatDateAndTime() {
		DateFormat df = DateFormat.getDateTimeInstance();
		df.format(DateUtil.getDate());
		return getNowFormatDate() + " " + getNowFormatTime();
	}

	public static String getNowFormatDateAndTimeNoSpace() {
		return getNowFormatDate() + getNowFormatTime();
	}

	/**
	 * Expects time in the no-space form, restored by getSpaceDate, and measures it against the
	 * current minute. The result is true only when time lies 0 to howLong minutes ahead. For
	 * example, now 10:00 and time 10:05 give l = 300000 ms, so day 0, hour 0 and min 5, which is
	 * true for howLong 5 or more. Because hour must be 0, a howLong above 59 widens nothing, and
	 * past times give a negative min and false.
	 */
	public static boolean getTowTimeInterval(String time, int howLong) {
		String spaceDate = DateUtil.getSpaceDate(time);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date main = null;
		Date com = null;
		try {
			main = df.parse(spaceDate);
			com = df.parse(DateUtil.getYearAndDate());
		} catch (ParseException e) {
			e.printStackTrace();
			System.out.println("时间格式错误");
		}
		long l = main.getTime() - com.getTime();
		// Splits the millisecond gap into whole days, then the leftover hours, then the leftover
		// minutes. Integer division truncates toward zero, so a negative gap yields negative
		// parts.
		long day = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day * 24);
		long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);

		if (day == 0 && hour == 0) {
			if (min >= 0 && min <= howLong) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns one part of mainTime minus comTime as text: style 1 gives days, 2 the leftover
	 * hours, 3 the leftover minutes, and anything else "-1". A gap of 2 days 3 hours 10 minutes
	 * gives "2", "3" or "10". Only mainTime is trimmed before parsing.
	 */
	public static String getTimeSpace(String mainTime, String comTime,
			int returnstyle) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date main = null;
		Date com = null;
		try {
			main = df.parse(mainTime.trim());
			com = df.parse(comTime);
		} catch (ParseException e) {
			e.printStackTrace();
			System.out.println("时间格式错误");
		}
		long l = main.getTime() - com.getTime();
		long day = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day * 24);
		long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
		System.out.println(day + "天" + hour + "小时" + min + "分");
		if (returnstyle == 1)
			return new StringBuilder().append(day).toString();
		if (returnstyle == 2)
			return new StringBuilder().append(hour).toString();
		if (returnstyle == 3)
			return new StringBuilder().append(min).toString();
		else
			return "-1";
	}

	public static String getYearAndDate() {
		return new StringBuilder().append(getYearDate()).append(" ")
				.append(getTimeDate()).toString();
	}

	/**
	 * Calendar.MONTH counts from 0, hence the +1. Month and day below 10 get a leading zero so the
	 * text parses with the yyyy-MM-dd pattern.
	 */
	public static String getYearDate() {
		Calendar calendar = getCalendar();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		return new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();
	}

	/**
	 * HOUR_OF_DAY runs 0 to 23 and is padded like the date, so the text parses with HH:mm.
	 */
	public static String getTimeDate() {
		Calendar calendar = getCalendar();
		int mHour = calendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = calendar.get(Calendar.MINUTE);
		return new StringBuilder()
				.append(mHour < 10 ? "0" + mHour : mHour).append(":")
				.append((mMinute < 10) ? "0" + mMinute : mMinute).toString();
	}

	/**
	 * Day of month, then the 12-hour-clock hour, minute and second, none zero-padded, for example
	 * "5-3:7:9".
	 */
	public static String getTimeSecond() {
		Calendar ca = DateUtil.getCalendar();
		ca.get(Calendar.YEAR);
		ca.get(Calendar.MONTH);
		int mDay = ca.get(Calendar.DATE);
		int minute = ca.get(Calendar.MINUTE);
		int hour = ca.get(Calendar.HOUR);
		int second = ca.get(Calendar.SECOND);
		return new StringBuilder().append(mDay).append("-").append(hour)
				.append(":").append(minute).append(":").append(second)
				.toString();
	}

	/**
	 * Month, day, 24-hour hour, minute and second as ten digits with no separators.
	 */
	public static String getTimeSeconds() {
		Date date = new Date();
		SimpleDateFormat sDataForamat = new SimpleDateFormat("MMddHHmmss",
				Locale.CHINA);
		return sDataForamat.format(date);
	}

	/**
	 * Formats epoch milliseconds as date then time with no space between, the form that
	 * getSpaceDate splits again. getMyDates differs only by adding the space.
	 */
	public static String getMyDate(long time) {
		String dates = "";
		String times = "";
		try {
			SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");
			dates = dfDate.format(new Date(time));
			times = dfTime.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("LEO", "dates+times:" + dates + times);
		return new StringBuilder(dates).append(times).toString();
	}

	public static String getMyDates(long time) {
		String dates = "";
		String times = "";
		try {
			SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");
			dates = dfDate.format(new Date(time));
			times = dfTime.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new StringBuilder(dates).append(" ").append(times).toString();
	}

	/**
	 * Parses "yyyy-MM-dd" to epoch milliseconds at local midnight, or returns -1 when parsing
	 * fails. getMyLongDates does the same for "yyyy-MM-dd HH:mm".
	 */
	public static long getMyLongDate(String time) {
		long time1 = -1;
		try {
			SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
			Date date = dfDate.parse(time);
			time1 = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time1;
	}

	public static long getMyLongDates(String time) {
		long time1 = -1;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = df.parse(time);
			time1 = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time1;
	}

}
