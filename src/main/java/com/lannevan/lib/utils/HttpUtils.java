package com.lannevan.lib.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The class which is a toolset for http.  
 */
public class HttpUtils {
	/** 
	 * The identify for tag.  String.
	 */
	public static final String TAG = "HttpUtils";
	
	/** 
	 * The version informations for class httpUitls.  String.
	 */
	public static final String VER = "1.0.0";
	
	/** 
	 * The logs tag for class httpUtils. String.
	 */
	public static final String LOG_TAG = TAG + VER;
	
	
	
	/**
	 * The method is used of setting  the properties for the Request.
	 * 
	 * @param conn  the connection for server.  HttpURLConnection.
	 * @param requestPropertys  The properties collection.  HashMap<String,String>.
	 * @return void
	 */
	public static void setRequestPropertys(HttpURLConnection conn,
			HashMap<String, String> requestPropertys) {
		// A null or empty map leaves the connection unchanged.
		if (conn == null || requestPropertys == null
				|| requestPropertys.size() == 0) {
			return;
		}
		Set<Map.Entry<String, String>> set = requestPropertys.entrySet();
		for (Map.Entry<String, String> m : set) {
			setRequestProperty(conn, m.getKey(), m.getValue());
		}
	}
	
	/**
	 *  The setting method is used of setting a property for the Request.  
	 *  
	 * @param conn  the connection for server.  HttpURLConnection.
	 * @param key  The property name.  String.
	 * @param value  The property value.  String.
	 * @return void
	 */
	public static void setRequestProperty(HttpURLConnection conn, String key,
			String value) {
		// conn is not checked for null here, unlike in setRequestPropertys.
		conn.setRequestProperty(key, value);
	}
	
	
	/**
	 * The builder for HttpURLConnection.
	 * 
	 * @param url  The url of resource.  String.
	 * @param requestPropertys  The properties collection.  HashMap<String,String>.
	 * @param connTimeoutM  The connection timeout  in millisecond.  int.
	 * @param readTimeoutM  The reading timeout  in millisecond.  int.
	 * @param isPostRequest  Set the request's Method is POST if true. otherwise GET.  boolean.
	 * @return HttpURLConnection  The instance for HttpURLConnection, or null on failure.
	 */
	public static HttpURLConnection buildUrlConnection(String url,
			HashMap<String, String> requestPropertys, int connTimeoutM,
			int readTimeoutM, boolean isPostRequest) {
		// Only the connection object is created; no network traffic happens until a response is
		// requested. Properties must be set before that point.
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			setRequestPropertys(conn, requestPropertys);
			conn.setConnectTimeout(connTimeoutM);
			conn.setReadTimeout(readTimeoutM);
			if (isPostRequest) {
				// POST enables output and disables caching. For GET, the connection's default
				// method and caching are left as they are.
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "buildUrlConnection - " + e);
			// A bad URL or a failure to open returns null instead of throwing.
			conn = null;
		}
		return conn;
	}
	
	/**
	 * The downloader is used  for get remote data.  
	 * 
	 * @param context  The Context is used for checking the network connection.
	 * @param url  The url of resource.  String.
	 * @param requestPropertys  The properties collection.  HashMap<String,String>.
	 * @param connTimeoutM  The connection timeout  in millisecond.  int.
	 * @param readTimeoutM  The reading timeout  in millisecond.  int.
	 * @param output  The stream the data is written to; it is closed afterwards.
	 * @return true if the data was downloaded, false otherwise.
	 */
	public static boolean downloadUrlToStream(Context context, String url,
			HashMap<String, String> requestPropertys, int connTimeoutM,
			int readTimeoutM, OutputStream output) {
		HttpURLConnection conn = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		// The connectivity check runs before any connection is built, so an offline device fails
		// fast with false.
		if (url != null && ConnectivityUtils.checkConnection(context)) {
			conn = buildUrlConnection(url, requestPropertys, connTimeoutM,
					readTimeoutM, false);
		} else {
			Log.e(LOG_TAG, "downloadUrlToStream - url empty or not connect");
			return false;
		}

		try {
			// Wrapped first, so the finally block closes the caller's stream whatever the response.
			out = new BufferedOutputStream(output, 512);
			// Any status other than 200, including redirects not followed, returns false without
			// reading the body.
			if (conn != null && HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				in = new BufferedInputStream(conn.getInputStream(), 512);
				int b = -1;
				// Copies one byte at a time through the 512-byte buffers on both sides.
				while ((b = in.read()) != -1) {
					out.write(b);
				}
				// Flushed here, so a failed write of the buffered rest returns false; the finally
				// block still runs after this return and closes the output with the caller's stream.
				out.flush();
				return true;
			}

		} catch (IOException e) {
			Log.e(LOG_TAG, "downloadUrlToStream - " + e);
		} finally {
			// The connection is released before the streams are closed.
			if (conn != null) {
				conn.disconnect();
			}
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(LOG_TAG, "downloadUrlToStream - " + e);
			}

		}
		return false;
	}

}
