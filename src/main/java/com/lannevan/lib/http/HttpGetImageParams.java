/*
 * Adds a requested width and height to the GET parameters; both stay Integer.MAX_VALUE unless the
 * four-argument constructor or setReqSize sets them.
 */
package com.lannevan.lib.http;

import android.content.Context;

public class HttpGetImageParams extends HttpGetParams {
	public int mReqWidth = Integer.MAX_VALUE;
	public int mReqHeight = Integer.MAX_VALUE;
	
	public HttpGetImageParams(Context context, String url) {
		super(context, url);
	}
	
	public HttpGetImageParams(Context context, String url, int reqWidth, int reqHeight) {
		super(context, url);
		
		setReqSize(reqWidth, reqHeight);
	}
	
	public void setReqSize(int reqWidth, int reqHeight) {
		mReqWidth = reqWidth;
		mReqHeight = reqHeight;
	}
}
