/*
 * Runs HTTP GET, image GET, POST and multipart upload requests on top of the inherited processGet,
 * processPost and processUpload. Each synchronous doX method validates its params with check(),
 * passes on the URL, request properties and timeouts, and decodes the returned bytes into a String
 * (using the params' charset) or into a scaled Bitmap. Null stands for invalid params or no data.
 * Each asyncX method checks the params first, then wraps the matching doX call in an AsyncTask
 * that runs on a two-thread pool shared by every worker. The result reaches an IHttpAsyncResponse
 * either on the pool thread or on the UI thread.
 */
package com.lannevan.lib.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.lannevan.lib.utils.ImageUtils;
import com.lannevan.lib.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpWorker extends HttpProcesser {
	
	private static final String TAG = "HttpWorker";
	private static final String VER = "1.0.0";
	private static final String LOG_TAG = TAG + ":" + VER;
	private static HttpWorker _instance;
    /**
     * Names the pool threads HttpWorker AsyncTask #1, #2 and so on; the AtomicInteger keeps the
     * numbers unique even if threads are created concurrently.
     */
    private static final ThreadFactory mThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
            return new Thread(r, TAG + " AsyncTask #" + mCount.getAndIncrement());
        }
    };
    
    /**
     * Static, so all HttpWorker instances share it: at most two requests run at once, and further
     * tasks wait in the pool's queue.
     */
    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, mThreadFactory);

	/**
	 * Creates the worker on the first call. Later calls ignore their context argument and return
	 * the worker built with the first one.
	 */
	public static HttpWorker instance(Context context) {
		if (_instance == null) {
			_instance = new HttpWorker(context);
		}
		return _instance;
	}

	public HttpWorker(Context context) {
		super(context);
	}
	
	/**
	 * Returns null when params are null or fail check (which is logged) or when processGet returns
	 * no data; otherwise the bytes are decoded with params.mCharsetName.
	 */
	public String doGet(HttpGetParams params){
		String result = null;
		if(params != null && params.check()){
			byte[] data = processGet(params.mUrl, params.mRequestPropertys, params.mConnectTimeout, params.mReadTimeout);
			if(data != null){
				result = StringUtils.byteArrayToString(data, params.mCharsetName);
			}
		}else{
			Log.e(LOG_TAG, "doGet - params error");
		}
		return result;
	}
	
	public Bitmap doGetImage(HttpGetImageParams params){
		return doGetImage(params, null);
	}

	/**
	 * reusableBitmaps may be null; it is passed on to the decoder, which scales the image to the
	 * requested width and height.
	 */
	public Bitmap doGetImage(HttpGetImageParams params, Set<SoftReference<Bitmap>> reusableBitmaps){
		Bitmap result = null;
		if(params != null && params.check()){
			byte[] data = processGet(params.mUrl, params.mRequestPropertys, params.mConnectTimeout, params.mReadTimeout);
			if(data != null){
				result = ImageUtils.decodeSampledBitmapFromByteArray(data, 0, data.length, params.mReqWidth, params.mReqHeight, reusableBitmaps);
			}
		}else{
			Log.e(LOG_TAG, "doGetImage - params error");
		}
		return result;
	}
	
	public String doPost(HttpPostParams params){
		String result = null;
		if(params != null && params.check()){
			// Unlike doGet, this passes the request body in mDatas and the mUpdateCookieSession
			// flag to processPost unchanged.
			byte[] data = processPost(params.mUrl, params.mDatas, params.mRequestPropertys, params.mConnectTimeout, params.mReadTimeout, params.mUpdateCookieSession);
			if(data != null){
				result = StringUtils.byteArrayToString(data, params.mCharsetName);
			}
		}else{
			Log.e(LOG_TAG, "doPost - params error");
		}
		return result;
	}
	
	public String doUpload(HttpUploadParams params){
		String result = null;
		if(params != null && params.check()){
			// mParts is still null if no part was added, and it is passed on as is.
			byte[] data = processUpload(params.mUrl, params.mParts, params.mRequestPropertys, params.mConnectTimeout, params.mReadTimeout);
			if(data != null){
				result = StringUtils.byteArrayToString(data, params.mCharsetName);
			}
		}else{
			Log.e(LOG_TAG, "doUpload - params error");
		}
		return result;
	}
	
	public void asyncGet(HttpGetParams params, IHttpAsyncResponse response){
		// The params are checked on the calling thread, so invalid params only log an error and
		// the response is never called. doGet checks them again on the pool thread.
		if(params != null && params.check()){
			GetAsyncTask task = new GetAsyncTask(params, response);
			// executeOnExecutor places the task on the shared two-thread pool rather than on
			// AsyncTask's default executor.
			task.executeOnExecutor(DUAL_THREAD_EXECUTOR);
		}else{
			Log.e(LOG_TAG, "asyncGet - params error");
		}
	}
	
	public void asyncGetImage(HttpGetImageParams params, IHttpAsyncResponse response){
		asyncGetImage(params, response, null);
	}

	public void asyncGetImage(HttpGetImageParams params, IHttpAsyncResponse response, Set<SoftReference<Bitmap>> reusableBitmaps){
		if(params != null && params.check()){
			GetImageAsyncTask task = new GetImageAsyncTask(params, response, reusableBitmaps);
			task.executeOnExecutor(DUAL_THREAD_EXECUTOR);
		}else{
			Log.e(LOG_TAG, "asyncGetImage - params error");
		}
	}
	
	public void asyncPost(HttpPostParams params, IHttpAsyncResponse response){
		if(params != null && params.check()){
			PostAsyncTask task = new PostAsyncTask(params, response);
			task.executeOnExecutor(DUAL_THREAD_EXECUTOR);
		}else{
			Log.e(LOG_TAG, "asyncPost - params error");
		}
	}
	
	public void asyncUpload(HttpUploadParams params, IHttpAsyncResponse response){
		if(params != null && params.check()){
			UploadAsyncTask task = new UploadAsyncTask(params, response);
			task.executeOnExecutor(DUAL_THREAD_EXECUTOR);
		}else{
			Log.e(LOG_TAG, "asyncUpload - params error");
		}
	}
	
	/**
	 * Runs one request on a pool thread and delivers its result once, either there or in
	 * onPostExecute. This holds only if isHttpAsyncResponseInBackground gives the same answer both
	 * times it is asked.
	 */
	private class GetAsyncTask extends AsyncTask<Void, Void, String>{

		private static final String TAG = "HttpWorkerGetAsyncTask";
		private static final String VER = "1.0.0";
		private static final String LOG_TAG = TAG + VER;
		
		private HttpGetParams mParams;
		private IHttpAsyncResponse mResponse;
		
		public GetAsyncTask(HttpGetParams params, IHttpAsyncResponse response){
			this.mParams = params;
			this.mResponse = response;
		}

		protected String doInBackground(Void... params) {
			String result = doGet(mParams);
			// Background delivery happens on the pool thread, before onPostExecute is scheduled.
			if(mResponse.isHttpAsyncResponseInBackground()){
				mResponse.httpAsyncResponse(result);
			}
			return result;
		}

		/**
		 * AsyncTask calls this on the UI thread; a null result from a failed request is delivered
		 * as well.
		 */
		protected void onPostExecute(String result) {
			if(!mResponse.isHttpAsyncResponseInBackground()){
				mResponse.httpAsyncResponse(result);
			}
		}
	}
	
	private class GetImageAsyncTask extends AsyncTask<Void, Void, Bitmap>{

		private static final String TAG = "HttpWorkerGetImageAsyncTask";
		private static final String VER = "1.0.0";
		private static final String LOG_TAG = TAG + VER;
		
		private HttpGetImageParams mParams;
		private IHttpAsyncResponse mResponse;
		private Set<SoftReference<Bitmap>> mReusableBitmaps;

		public GetImageAsyncTask(HttpGetImageParams params, IHttpAsyncResponse response, Set<SoftReference<Bitmap>> reusableBitmaps){
			this.mParams = params;
			this.mResponse = response;
			this.mReusableBitmaps = reusableBitmaps;
		}

		protected Bitmap doInBackground(Void... params) {
			// The result is typed Bitmap, so the Bitmap overload of httpAsyncResponse is chosen,
			// even when the result is null.
			Bitmap result = doGetImage(mParams, mReusableBitmaps);
			if(mResponse.isHttpAsyncResponseInBackground()){
				mResponse.httpAsyncResponse(result);
			}
			return result;
		}

		protected void onPostExecute(Bitmap result) {
			if(!mResponse.isHttpAsyncResponseInBackground()){
				mResponse.httpAsyncResponse(result);
			}
		}
	}	
	
	private class PostAsyncTask extends AsyncTask<Void, Void, String>{

		private static final String TAG = "HttpWorkerPostAsyncTask";
		private static final String VER = "1.0.0";
		private static final String LOG_TAG = TAG + VER;
		
		private HttpPostParams mParams;
		private IHttpAsyncResponse mResponse;
		
		public PostAsyncTask(HttpPostParams params, IHttpAsyncResponse response){
			this.mParams = params;
			this.mResponse = response;
		}

		protected String doInBackground(Void... params) {
			// Same delivery pattern as GetAsyncTask, with doPost's String result.
			String result = doPost(mParams);
			if(mResponse.isHttpAsyncResponseInBackground()){
				mResponse.httpAsyncResponse(result);
			}
			return result;
		}

		protected void onPostExecute(String result) {
			if(!mResponse.isHttpAsyncResponseInBackground()){
				mResponse.httpAsyncResponse(result);
			}
		}
	}
	
	private class UploadAsyncTask extends AsyncTask<Void, Void, String>{

		private static final String TAG = "HttpWorkerUploadAsyncTask";
		private static final String VER = "1.0.0";
		private static final String LOG_TAG = TAG + VER;
		
		private HttpUploadParams mParams;
		private IHttpAsyncResponse mResponse;
		
		public UploadAsyncTask(HttpUploadParams params, IHttpAsyncResponse response){
			this.mParams = params;
			this.mResponse = response;
		}

		protected String doInBackground(Void... params) {
			// Same delivery pattern as GetAsyncTask, with doUpload's String result.
			String result = doUpload(mParams);
			if(mResponse.isHttpAsyncResponseInBackground()){
				mResponse.httpAsyncResponse(result);
			}
			return result;
		}

		protected void onPostExecute(String result) {
			if(!mResponse.isHttpAsyncResponseInBackground()){
				mResponse.httpAsyncResponse(result);
			}
		}
	}
}
