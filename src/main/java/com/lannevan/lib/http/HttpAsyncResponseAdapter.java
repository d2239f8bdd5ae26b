/*
 * Gives empty IHttpAsyncResponse callbacks and reports background delivery as true, so a subclass
 * overrides only the callbacks it needs.
 */
package com.lannevan.lib.http;

import android.graphics.Bitmap;

public class HttpAsyncResponseAdapter implements IHttpAsyncResponse {
	@Override
	public boolean isHttpAsyncResponseInBackground() {
		return true;
	}
	
	@Override
	public void httpAsyncResponse(String response) {}
	
	@Override
	public void httpAsyncResponse(Bitmap response) {}
	
	@Override
	public void httpAsyncResponse(HttpResponse response) {}
}
