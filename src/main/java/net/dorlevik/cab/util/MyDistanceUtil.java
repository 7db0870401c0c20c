/*
 * Turns two Baidu GeoPoints into a straight-line distance in metres, a travel time at a fixed 10
 * m/s and a localized distance-and-time text. Also computes a fare from kilometres and rounds
 * metres to kilometres with one decimal.
 */
package net.dorlevik.cab.util;

import android.content.Context;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import net.dorlevik.cab.R;

public class MyDistanceUtil {
	
	/**
	 * 速度 10米/秒，相当于时速36km/h
	 */
	private static final int SPEED = 10;
	
	/**
	 * 得到两点间的距离（单位:米）
	 * @param point1
	 * @param point2
	 * @return
	 */
	public static int getDistance(GeoPoint point1, GeoPoint point2){
		// The double distance is truncated toward zero; 1234.9 m becomes 1234.
		return (int) DistanceUtil.getDistance(point1, point2);
	}
	
	/**
	 * 得到两点间移动的时间
	 * @param point1
	 * @param point2
	 * @return 单位 秒
	 */
	public static int getTime(GeoPoint point1, GeoPoint point2){
		int distance = getDistance(point1, point2);
		// Integer division drops the remainder: 1234 m gives 123 s.
		return distance / SPEED;
	}
	
	/**
	 * 移动距离,和所需时间
	 * @param context
	 * @param point1
	 * @param point2
	 * @return
	 */
	public static String getDistanceAndTime(Context context, GeoPoint point1, GeoPoint point2){
		String strHour = context.getString(R.string.location_hour);
		String strMunite = context.getString(R.string.location_munite);
		String strSecond = context.getString(R.string.location_second);
		
		String strTarget = context.getString(R.string.location_distance);
		String result = null;
		int distance = getDistance(point1, point2);
		int time = getTime(point1, point2); 
		
		// A time of 0 or 1 s returns a fixed Chinese text instead of a resource string. Exactly
		// 3600 s falls in the minutes branch as 60 minutes and 0 seconds.
		if(time <= 1){
			result = "车辆已到达";
		}else if(time > 1 && time <= 60){
			result = String.format(strTarget, distance,time+strSecond);
		}else if(time <= 3600 && time > 60){
			int minute = time / 60;
			int second = time % 60;
			result = String.format(strTarget, distance,minute+strMunite+second+strSecond);
		}else if(time > 3600){
			// 3725 s gives 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 125 % 60 = 5 seconds.
			int hour = time / 3600;
			int minute = (time % 3600) / 60;
			int second = (time % 3600) % 60;
			result = String.format(strTarget, distance,hour+strHour+minute+strMunite+second+strSecond);
		}
		return result;
	}
	
	/**
	 *  根据距离,得到价格
	 *  起步价:6元 2.5公里
	 *  以后:1.2元 每公里
	 *  
	 * 	四舍五入，保留一位小数
	 * @param distance
	 * @return
	 */
	public static float getMoney(float distance){
		float result = 0;
		// A distance of 0 costs 0. Any other value up to 2.5, negative ones included, costs the
		// flat 6.
		if (distance != 0) {
			
			if(distance <= 2.5){
				result = (float)6;
			}else if(distance > 2.5){
				// Multiplying by 10 and rounding keeps one decimal. 4.3 gives 6 + 1.8 × 1.2 =
				// 8.16, then 81.6, rounded to 82, which returns 8.2.
				float money = (float) (6 + ( (distance - 2.5) * 1.2 ));
				money = money * 10; 
				int tenths = Math.round(money);
				result = ((float)tenths / 10);
			}
		}else {
			result=0;
		}
		return result;
	}
	
	public static float getKMDistance(int distance){
		float result;
		if (distance != 0) {
			// Metres to kilometres with one decimal: 1234 becomes 12.34 hundreds, rounds to 12 and
			// returns 1.2.
			float hectometers = ((float)distance / 100);
			int tenths = Math.round(hectometers);
			result = ((float)tenths / 10);
		}else {
			result = 0; 
		}
		return result;
		
	}
	
	
}
