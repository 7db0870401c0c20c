/*
 * Joins the chosen word of each segment of a dictation result into one string.
 */
package net.dorlevik.cab.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * One dictation result {"sn":1,"ls":false,"ws":[{"cw":[{"w":"word"}, ...]}, ...]} becomes its
	 * words, taking the first candidate of each; reading stops at the first part that does not fit.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only the first candidate counts. On any parse error the words gathered so far
				// are returned, and bad JSON at the top level gives an empty string.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
