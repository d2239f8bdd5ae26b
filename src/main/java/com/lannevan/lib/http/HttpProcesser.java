/*
 * Runs blocking GET, form POST and multipart upload requests over HttpURLConnection and returns
 * the response body as bytes, or null for a missing URL or data, a failed connection setup, a
 * non-200 status or an I/O error. A session cookie lives in a static field shared by all
 * instances: the first constructor call loads it from SharedPreferences, each request sends it as
 * the Cookie header, and a POST asked to update the session takes it from Set-Cookie and saves it
 * back. The POST and upload paths check connectivity first; GET does not.
 */
package com.lannevan.lib.http;

import android.content.Context;
import android.util.Log;

import com.lannevan.lib.utils.ByteArrayUtils;
import com.lannevan.lib.utils.ConnectivityUtils;
import com.lannevan.lib.utils.HttpUtils;
import com.lannevan.lib.utils.SharedPreferencesUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class HttpProcesser {
	private static final String TAG = "HttpProcesser";
	private static final String VER = "1.0.0";
	private static final String LOG_TAG = TAG + ":" + VER;
	
	/**
	 * Makes only the first constructor in the process read the saved session; later instances
	 * reuse the static value.
	 */
	private static boolean mResetCookieSession = false;
	private static String mCookieSessionSharedPreferencesName = "Cookie.Session";
	public static String mCookieSessionKey = "PHPSESSID";
	/**
	 * Holds the matching semicolon-separated piece of a Set-Cookie value, sent unchanged as the
	 * Cookie header; while null no cookie is sent.
	 */
	public static String mCookieSession = null;
	
	protected Context mContext;
	
	protected HttpProcesser(Context context) {
		mContext = context;
		
		if (!mResetCookieSession) {
			mCookieSession = SharedPreferencesUtils.getString(context, mCookieSessionSharedPreferencesName, mCookieSessionKey, null);
			
			mResetCookieSession = true;
		}
	}
	
	/**
	 * Returns the body only for status 200; any other code, a null URL or an IOException gives
	 * null.
	 */
	public byte[] processGet(String url, HashMap<String, String> requestPropertys, int connectTimeout, int readTimeout) {
		byte[] raw = null;
		BufferedInputStream in = null;
		
		if (url == null) {
			Log.e(LOG_TAG, "processGet - url empty");
			return raw;
		}
		
		HttpURLConnection huc = HttpUtils.buildUrlConnection(url, requestPropertys, connectTimeout, readTimeout, false);
		
		if (huc == null) {
			Log.e(LOG_TAG, "processGet - urlConnection empty");
			return raw;
		}
		
		if (null != mCookieSession) {
			huc.setRequestProperty("Cookie", mCookieSession);
		}
		
		try {
			int code = huc.getResponseCode();
			if (HttpURLConnection.HTTP_OK != code) {
				return raw;
			}
			
			in = new BufferedInputStream(huc.getInputStream(), 512);
			raw = ByteArrayUtils.inputStreamToByteArray(in);
		} catch (IOException e) {
			Log.e(LOG_TAG, "processGet - " + e);
			
			raw = null;
		} finally {
			if (huc != null) {
				huc.disconnect();
			}
			
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "processGet - " + e);
				}
			}
		}
		
		return raw;
	}
	
	public byte[] processPost(String url, String datas, HashMap<String, String> requestPropertys, int connectTimeout, int readTimeout) {
		return processPost(url, datas, requestPropertys, connectTimeout, readTimeout, false);
	}
	
	/**
	 * A null or empty datas returns null before any request is made. With updateCookieSession
	 * true, the cookie is taken only from a 200 response, before the body is read.
	 */
	public byte[] processPost(String url, String datas, HashMap<String, String> requestPropertys, int connectTimeout, int readTimeout, boolean updateCookieSession) {
		byte[] raw = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		
		if (url == null || datas == null || datas.length() == 0) return raw;
		
		if (!ConnectivityUtils.checkConnection(mContext)) {
			return raw;
		}
		
		HttpURLConnection huc = HttpUtils.buildUrlConnection(url, requestPropertys, connectTimeout, readTimeout, true);
		if (huc == null) {
			Log.e(LOG_TAG, "processPost - urlConnection empty");
			return raw;
		}
		
		if (null != mCookieSession) {
			huc.setRequestProperty("Cookie", mCookieSession);
		}
		
		try {
			out = new BufferedOutputStream(huc.getOutputStream(), 512);
			// getBytes encodes with the platform default charset.
			out.write(datas.getBytes());
			out.flush();
			
			// Blocks until the server answers with its status line.
			int code = huc.getResponseCode();
			if (HttpURLConnection.HTTP_OK != code) {
				Log.e(LOG_TAG, "doPost fail - " + code);
				return raw;
			}
			
			if (updateCookieSession) {
				updateCookieSession(huc);
			}
			
			in = new BufferedInputStream(huc.getInputStream(), 512);
			raw = ByteArrayUtils.inputStreamToByteArray(in);
		} catch (IOException e) {
			Log.e(LOG_TAG, "doPost - " + e);
			
			raw = null;
		} finally {
			if (huc != null) {
				huc.disconnect();
			}
			
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, "doPost - " + e);
			}
		}
		
		return raw;
	}
	
	/**
	 * The body is sent in chunks, so its length need not be known before the parts are written.
	 */
	public byte[] processUpload(String url, List<HttpUploadParams.Part> partList, HashMap<String, String> requestPropertys, int connectTimeout, int readTimeout) {
		byte[] raw = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		
		if (url == null || partList == null || partList.size() == 0) return raw;
		
		if (!ConnectivityUtils.checkConnection(mContext)) {
			return raw;
		}
		
		HttpURLConnection huc = HttpUtils.buildUrlConnection(url, requestPropertys, connectTimeout, readTimeout, true);
		if (huc == null) {
			Log.e(LOG_TAG, "processPost - urlConnection empty");
			return raw;
		}
		
		if (null != mCookieSession) {
			huc.setRequestProperty("Cookie", mCookieSession);
		}
		
		// A new boundary per request goes into Content-Type, and the same string is passed to
		// writeParts to separate the parts.
		String boundary = HttpUploadParams.generateBoundary();
		HttpUtils.setRequestProperty(huc, "Content-Type", "multipart/form-data; boundary=" + boundary);
		// 0 asks for the default chunk size; this has to be set before getOutputStream opens the
		// stream.
		huc.setChunkedStreamingMode(0);
		
		try {
			out = new BufferedOutputStream(huc.getOutputStream(), 512);
			// A part that could not be written gives null, like a failed response; the unfinished
			// body is dropped with the connection rather than closed, which would send it.
			if (!HttpUploadParams.writeParts(out, partList, boundary)) {
				out = null;
				return raw;
			}
			out.flush();
			
			int code = huc.getResponseCode();
			if (HttpURLConnection.HTTP_OK != code) {
				return raw;
			}
			
			in = new BufferedInputStream(huc.getInputStream(), 512);
			raw = ByteArrayUtils.inputStreamToByteArray(in);
		} catch (IOException e) {
			Log.e(LOG_TAG, "doUpload - " + e);
			
			raw = null;
		} finally {
			if (huc != null) {
				huc.disconnect();
			}
			
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, "doUpload - " + e);
			}
		}
		
		return raw;
	}
	
	/**
	 * A null result leaves both the static session and the saved copy unchanged.
	 */
	private void updateCookieSession(HttpURLConnection httpURLConnection) {
		String session = getCookieSession(httpURLConnection, mCookieSessionKey);
		
		if (null != session) {
			mCookieSession = session;
			
			SharedPreferencesUtils.put(mContext, mCookieSessionSharedPreferencesName, mCookieSessionKey, mCookieSession);
		}
	}
	
	/**
	 * Header names are compared case-insensitively; if several keys match, the last one seen
	 * supplies the list.
	 */
	private String getCookieSession(HttpURLConnection huc, String cookieName) {
		String session = null;
		
		List<String> cookieList = null;
		for (Map.Entry<String, List<String>> header : huc.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) cookieList = header.getValue();
		}
		
		if (null == cookieList || 0 == cookieList.size()) {
			return session;
		}
		
		// a later matching Set-Cookie header overrides an earlier one
		for (int i = 0; i < cookieList.size(); i++) {
			String cookie = cookieList.get(i);
			
			if (!cookie.contains(cookieName)) {
				continue;
			}
			
			// E.g. "PHPSESSID=abc; path=/" splits into "PHPSESSID=abc" and " path=/", and the
			// first piece is kept; a cookie that names the key without "=" leaves session as it
			// was.
			String[] cookieSlice = cookie.split(";");
			for (int j = 0; j < cookieSlice.length; j++) {
				if (cookieSlice[j].contains(cookieName+"=")) {
					session = cookieSlice[j];
					Log.e(LOG_TAG, "New Session");
					break;
				}
			}
		}
		
		return session;
	}
}
