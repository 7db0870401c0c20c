/*
 * Keeps a fixed list of application display names and reports whether a given name is one of them
 * by exact, case-sensitive match.
 */
package net.dorlevik.toolkit;

import java.util.ArrayList;
import java.util.List;

public class AppSowUtil {
	static String[] show = { "计算器", "高德导航","高德地图", "百度地图", "行的通" };
	
	// 将本地数组数据以集合方式存储
	
	public static List<String> getApplist() {
		// A fresh list is built on each call, so callers can change it without touching the array.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < show.length; i++) {
			list.add(show[i]);
		}
		return list;
	}
	
	public static boolean checkApp(String appName) {
		boolean flag = false;
		
		for (String string : getApplist()) {
			if (string.equals(appName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
}
