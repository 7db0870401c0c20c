/*
 * Holds three fixed static pools of map service keys: one for Google maps and two for Baidu, for
 * maps and places. It hands out a key either by a caller-chosen index or at random. This code
 * never changes the arrays, so every caller shares the same pools. An index lookup returns null
 * and writes an info log line when the index is at or past the end of its pool. A random lookup
 * draws an index from 0 to length-1, so it always lands inside the pool.
 */
package net.dorlevik.localrequest;

import java.util.Random;

import net.dorlevik.toolkit.Logger;

public class MapKeyInstance {
	/**
	 * Used only by the index lookups, to report an index that is too large.
	 */
	private static final Logger logger = Logger.get(MapKeyInstance.class);
	
	/**
	 * Three Google keys, so index lookups accept 0 to 2.
	 */
	private static String[] googleMapkey = {
			 "YOUR_GOOGLE_MAP_KEY_1" ,
			 "YOUR_GOOGLE_MAP_KEY_2" ,
			 "YOUR_GOOGLE_MAP_KEY_3" };

	//百度
	private static String[] baiduMapKey = {
			"YOUR_BAIDU_MAP_KEY_1" ,
			"YOUR_BAIDU_MAP_KEY_2" ,
			"YOUR_BAIDU_MAP_KEY_3" ,
			"YOUR_BAIDU_MAP_KEY_4" ,
			"YOUR_BAIDU_MAP_KEY_5" ,
			"YOUR_BAIDU_MAP_KEY_6" ,
			"YOUR_BAIDU_MAP_KEY_7" ,
			"YOUR_BAIDU_MAP_KEY_8" ,
			"YOUR_BAIDU_MAP_KEY_9" ,
			"YOUR_BAIDU_MAP_KEY_10" ,
			"YOUR_BAIDU_MAP_KEY_11" ,
			"YOUR_BAIDU_MAP_KEY_12" ,
			"YOUR_BAIDU_MAP_KEY_13" ,
			"YOUR_BAIDU_MAP_KEY_14" ,
			"YOUR_BAIDU_MAP_KEY_15" ,
			"YOUR_BAIDU_MAP_KEY_16" ,
			"YOUR_BAIDU_MAP_KEY_17" ,
			"YOUR_BAIDU_MAP_KEY_18" ,
			"YOUR_BAIDU_MAP_KEY_19" ,
			"YOUR_BAIDU_MAP_KEY_20" ,
			"YOUR_BAIDU_MAP_KEY_21"};
	
	
	/**
	 * 68 Baidu place keys, read by getPlaceKeyFor_Baidu and drawn by getRandomPlaceKeyFor_Baidu.
	 */
	private static String[] baiduPlaceKey = {
			"YOUR_BAIDU_PLACE_KEY_1" ,
			"YOUR_BAIDU_PLACE_KEY_2" ,
			"YOUR_BAIDU_PLACE_KEY_3" ,
			"YOUR_BAIDU_PLACE_KEY_4" ,
			"YOUR_BAIDU_PLACE_KEY_5" ,
			"YOUR_BAIDU_PLACE_KEY_6" ,
			"YOUR_BAIDU_PLACE_KEY_7" ,
			"YOUR_BAIDU_PLACE_KEY_8" ,
			"YOUR_BAIDU_PLACE_KEY_9" ,
			"YOUR_BAIDU_PLACE_KEY_10" ,
			"YOUR_BAIDU_PLACE_KEY_11" ,
			"YOUR_BAIDU_PLACE_KEY_12" ,
			"YOUR_BAIDU_PLACE_KEY_13" ,
			"YOUR_BAIDU_PLACE_KEY_14" ,
			"YOUR_BAIDU_PLACE_KEY_15" ,
			"YOUR_BAIDU_PLACE_KEY_16" ,
			"YOUR_BAIDU_PLACE_KEY_17" ,
			"YOUR_BAIDU_PLACE_KEY_18" ,
			"YOUR_BAIDU_PLACE_KEY_19" ,
			"YOUR_BAIDU_PLACE_KEY_20" ,
			"YOUR_BAIDU_PLACE_KEY_21" ,
			"YOUR_BAIDU_PLACE_KEY_22" ,
			"YOUR_BAIDU_PLACE_KEY_23" ,
			"YOUR_BAIDU_PLACE_KEY_24" ,
			"YOUR_BAIDU_PLACE_KEY_25" ,
			"YOUR_BAIDU_PLACE_KEY_26" ,
			"YOUR_BAIDU_PLACE_KEY_27" ,
			"YOUR_BAIDU_PLACE_KEY_28" ,
			"YOUR_BAIDU_PLACE_KEY_29" ,
			"YOUR_BAIDU_PLACE_KEY_30" ,
			"YOUR_BAIDU_PLACE_KEY_31" ,
			"YOUR_BAIDU_PLACE_KEY_32" ,
			"YOUR_BAIDU_PLACE_KEY_33" ,
			"YOUR_BAIDU_PLACE_KEY_34" ,
			"YOUR_BAIDU_PLACE_KEY_35" ,
			"YOUR_BAIDU_PLACE_KEY_36" ,
			"YOUR_BAIDU_PLACE_KEY_37" ,
			"YOUR_BAIDU_PLACE_KEY_38" ,
			"YOUR_BAIDU_PLACE_KEY_39" ,
			"YOUR_BAIDU_PLACE_KEY_40" ,
			"YOUR_BAIDU_PLACE_KEY_41" ,
			"YOUR_BAIDU_PLACE_KEY_42" ,
			"YOUR_BAIDU_PLACE_KEY_43" ,
			"YOUR_BAIDU_PLACE_KEY_44" ,
			"YOUR_BAIDU_PLACE_KEY_45" ,
			"YOUR_BAIDU_PLACE_KEY_46" ,
			"YOUR_BAIDU_PLACE_KEY_47" ,
			"YOUR_BAIDU_PLACE_KEY_48" ,
			"YOUR_BAIDU_PLACE_KEY_49" ,
			"YOUR_BAIDU_PLACE_KEY_50" ,
			"YOUR_BAIDU_PLACE_KEY_51" ,
			"YOUR_BAIDU_PLACE_KEY_52" ,
			"YOUR_BAIDU_PLACE_KEY_53" ,
			"YOUR_BAIDU_PLACE_KEY_54" ,
			"YOUR_BAIDU_PLACE_KEY_55" ,
			"YOUR_BAIDU_PLACE_KEY_56" ,
			"YOUR_BAIDU_PLACE_KEY_57" ,
			"YOUR_BAIDU_PLACE_KEY_58" ,
			"YOUR_BAIDU_PLACE_KEY_59" ,
			"YOUR_BAIDU_PLACE_KEY_60" ,
			"YOUR_BAIDU_PLACE_KEY_61" ,
			"YOUR_BAIDU_PLACE_KEY_62" ,
			"YOUR_BAIDU_PLACE_KEY_63" ,
			"YOUR_BAIDU_PLACE_KEY_64" ,
			"YOUR_BAIDU_PLACE_KEY_65" ,
			"YOUR_BAIDU_PLACE_KEY_66" ,
			"YOUR_BAIDU_PLACE_KEY_67" ,
			"YOUR_BAIDU_PLACE_KEY_68"};

	
	/**
	 * Builds a new Random on each call and returns a value from 0 to limit-1. The limit must be
	 * positive, since nextInt throws IllegalArgumentException otherwise.
	 */
	public static int getRandom(final int limit){
		Random random = new Random();
		return random.nextInt(limit);
	}
	
	public static String getMapkeyFor_Google(final int index){
		// length - index < 1 means index >= length. With three keys, index 3 gives 0 and returns
		// null, while index 2 gives 1 and returns the last key.
		if ( (googleMapkey.length-index) < 1 ){
			logger.i("google mapkey length less " + index);
			return null;
		}

		return googleMapkey[index];
	}
	
	public static String getRandomMapKeyFor_Google(){
		// The bound is the pool length, so the drawn index is always valid for a non-empty pool.
		int index = getRandom(googleMapkey.length);
		return googleMapkey[index];
	}
	
	
	public static String getMapKeyFor_Baidu(final int index){
		if ( (baiduMapKey.length-index) < 1 ){
			logger.i("baidu mapkey length less " + index);
			return null;
		}

		return baiduMapKey[index];
	}
	
	public static String getPlaceKeyFor_Baidu(final int index){
		if ( (baiduPlaceKey.length-index) < 1 ){
			logger.i("baidu placekey length less " + index);
			return null;
		}

		return baiduPlaceKey[index];
	}
	
	public static String getRandomMapKeyFor_Baidu(){
		int index = getRandom(baiduMapKey.length);
		return baiduMapKey[index];
	}
	
	public static String getRandomPlaceKeyFor_Baidu(){
		int index = getRandom(baiduPlaceKey.length);
		return baiduPlaceKey[index];
	}
	
	
}
