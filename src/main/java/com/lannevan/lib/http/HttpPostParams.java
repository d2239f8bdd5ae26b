package com.lannevan.lib.http;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpPostParams extends HttpParams {
	protected String mDatas;
	
	public HttpPostParams(
			Context context,
			String url,
			String datas
	) {
		super(context, url);
		
		mDatas = datas;
	}
	
	public HttpPostParams(
			Context context,
			String url,
			List<NameValuePair> nameValuePairs
	) {
		super(context, url);
		
		mDatas = nameValuePairsToDatas(nameValuePairs);
	}
	
	/**
	 * Names and values are URL-encoded as UTF-8 and the result keeps a trailing "&", e.g. a=1, b=2
	 * gives "a=1&b=2&"; an empty list gives "".
	 */
	public static String nameValuePairsToDatas(List<NameValuePair> pairs) {
		StringBuilder datas = new StringBuilder();
		
		for (NameValuePair pair : pairs) {
			datas.append(Uri.encode(pair.getName())).append("=").append(Uri.encode(pair.getValue())).append("&");
		}
		
		return datas.toString();
	}
}
