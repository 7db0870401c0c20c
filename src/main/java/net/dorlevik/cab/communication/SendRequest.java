/*
 * Builds the query string sent to the server from the customer id, the device language, the action
 * and optional extra parameters, and can carry one extra object alongside it.
 */
package net.dorlevik.cab.communication;

import android.app.Activity;

import java.util.Locale;

import net.dorlevik.cab.TaxiApplication;

/**
 *根据用户id、语言、动作和参数拼装请求服务器的查询串
 */
public class SendRequest {

	/**
	 * Holds whatever the four-argument constructor was given; it stays null after the
	 * three-argument constructor.
	 */
	private Object obj;
	private String queryString;

	public SendRequest(Activity context, String action, String queryString) {
		// The context's application must be a TaxiApplication, or the cast fails. For example,
		// action "city.action" with a null queryString gives
		// "userid=<id>&language=en&type=city.action", and a non-null queryString is added after an
		// extra "&".
		this.queryString = "userid=" + ((TaxiApplication)context.getApplication()).getCustomerId()
				+ "&language=" + Locale.getDefault().getLanguage()
				+ "&type=" + action + (queryString==null?"":("&"+queryString));
	}

	public SendRequest(Activity context, String action,
					   String queryString, Object o) {
		this(context, action, queryString);
		this.obj = o;
	}

	public String getQueryString() {
		return queryString;
	}

	public Object getObj() {
		return obj;
	}
}
