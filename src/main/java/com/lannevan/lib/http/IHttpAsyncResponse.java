/*
 * Callback for asynchronous requests; its last method picks the thread that delivers results.
 */
package com.lannevan.lib.http;

import android.graphics.Bitmap;

public interface IHttpAsyncResponse {
	
	public void httpAsyncResponse(HttpResponse response);
	public void httpAsyncResponse(String result);
	public void httpAsyncResponse(Bitmap result);
	public boolean isHttpAsyncResponseInBackground();
}
