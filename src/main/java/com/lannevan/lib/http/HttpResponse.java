/*
 * Carries one request's result: HTTP status code, an optional session id and the raw body bytes,
 * left null when the constructor used does not set them.
 */
package com.lannevan.lib.http;

public class HttpResponse {
	public static final String TAG = "HttpResponse";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = TAG + ":" + VER;
	
	/**
	 * http 返回码
	 */
	public int mCode = 0;
	
	public String mSessionId = null;
	
	/**
	 * http response body
	 */
	public byte[] mBody = null;
	
	public HttpResponse(int code) {
		mCode = code;
	}
	
	public HttpResponse(int code, String sessionId, byte[] body) {
		mCode = code;
		mSessionId = sessionId;
		mBody = body;
	}
	
	public HttpResponse(int code, byte[] body) {
		mCode = code;
		mBody = body;
	}
}
