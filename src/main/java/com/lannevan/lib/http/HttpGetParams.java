/*
 * Adds no fields or behaviour to HttpParams beyond its constructor.
 */
package com.lannevan.lib.http;

import android.content.Context;

public class HttpGetParams extends HttpParams {
	public HttpGetParams(Context context, String url) {
		super(context, url);
	}
}
