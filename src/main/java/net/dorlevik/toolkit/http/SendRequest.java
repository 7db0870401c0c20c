/*
 * Carries a query string and an optional payload object for a network request; the getters return
 * what the constructors received.
 */
package net.dorlevik.toolkit.http;

import android.app.Activity;

/**
 * 
 * 发送网络请求
 * 
 * 
 */
public class SendRequest
{
	private String queryString;

	private Object obj;

	public SendRequest (Activity activity, String type, String queryString)
	{
		this.queryString = queryString;
	}

	public SendRequest (Activity activity, String type, String queryString,
			Object obj)
	{
		// Chains to the three-argument constructor so the query string is set the same way; obj
		// stays null when the shorter constructor is used.
		this(activity, type, queryString);
		this.obj = obj;
	}

	public String getQueryString ()
	{
		return queryString;
	}

	public Object getObj ()
	{
		return obj;
	}
}
