/*
 * Holds the settings for one request: context, target URL, timeouts (20000 connect and 40000 read
 * by default), optional request headers, charset name and whether the session cookie should be
 * updated. Each setter returns this so calls can be chained, and check only verifies that a URL
 * was given.
 */
package com.lannevan.lib.http;

import android.content.Context;

import java.util.HashMap;

public class HttpParams {
	public static final String TAG = "HttpParams";
	public static final int CONNECT_TIMEOUT = 20000;
	public static final int READ_TIMEOUT = 40000;
	
	protected int mConnectTimeout = CONNECT_TIMEOUT;
	protected int mReadTimeout = READ_TIMEOUT;
	protected HashMap<String, String> mRequestPropertys;
	protected String mCharsetName = "utf-8";
	public Context mContext;
	protected String mUrl;
	protected boolean mUpdateCookieSession = false;
	
	public HttpParams(
			Context context,
			String url
	) {
		mContext = context;
		mUrl = url;
	}
	
	public HttpParams setRequestProperty(String key, String value) {
		// The map is created on first use, so it stays null when no header was set.
		if (mRequestPropertys == null) mRequestPropertys = new HashMap<String, String>();
		mRequestPropertys.put(key, value);
		return this;
	}
	
	public HttpParams setCharsetName(String charsetName) {
		mCharsetName = charsetName;
		return this;
	}
	
	public HttpParams setTimeout(int connectTimeout, int readTimeout) {
		mConnectTimeout = connectTimeout;
		mReadTimeout = readTimeout;
		return this;
	}
	
	public HttpParams updateCookieSession() {
		mUpdateCookieSession = true;
		return this;
	}
	
	public boolean check() {
		if (mUrl == null) return false;
		return true;
	}
}
