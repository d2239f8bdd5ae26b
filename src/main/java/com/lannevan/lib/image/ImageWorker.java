/*
 * Puts bitmaps from HTTP, resources, raw resources, assets or SD-card paths into an ImageView's
 * image or a View's background. It tries the memory cache first on the calling thread, then the
 * disk cache and a fresh decode on a two-thread pool. While a load runs, the view holds an
 * AsyncDrawable that shows a placeholder and weakly references its task. Tasks use that link to
 * check whether the view still wants them, and cancelPotentialWork uses it to cancel loads that
 * were replaced. A pause flag and an early-exit flag, shared by all tasks, hold back or skip
 * background work. Cache clear, flush and close run as separate background tasks.
 */
package com.lannevan.lib.image;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lannevan.lib.http.HttpWorker;
import com.lannevan.lib.utils.ImageUtils;
import com.lannevan.lib.utils.cache.ICache;
import com.lannevan.lib.utils.cache.ImageCache;
import com.lannevan.lib.utils.cache.ImageCacheParams;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageWorker implements ICache {
	public static final String TAG = "ImageWorker";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = TAG + ":" + VER;

	// Commands handled by CacheAsyncTask
	private static final int MESSAGE_CLEAR = 1;
	private static final int MESSAGE_FLUSH = 2;
	private static final int MESSAGE_CLOSE = 3;

	private static ImageWorker _instance;

	protected Context mContext;
	protected Resources mResources;
	protected ImageCache mImageCache;
	private HttpWorker mHttpWorker;

	private final static ThreadFactory mThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);
		public Thread newThread(Runnable r) {
			return new Thread(r, "ImageWorker AsyncTask #" + mCount.getAndIncrement());
		}
	};
	/**
	 * At most two image tasks decode at once; further tasks queue in this pool.
	 */
	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, mThreadFactory);

	/**
	 * Read by each task before its disk lookup, before decoding and again in onPostExecute.
	 */
	protected boolean mExitTasksEarly = false;
	/**
	 * Guarded by mPauseWorkLock; while true, tasks block on that lock before doing any work.
	 */
	protected boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	/**
	 * Default placeholder, used when a request carries none.
	 */
	protected Bitmap mLoadingImage;
	/**
	 * Created lazily on the first fade; it is the shared transparent start layer for every
	 * fade-in.
	 */
	public ColorDrawable mFadeInFrom;
	protected Paint mPaint;
	protected Canvas mCanvas;

	/**
	 * Only the first call builds the worker; later calls return it and ignore their arguments.
	 */
	public static ImageWorker instance(Context context, FragmentManager fragmentManager,
			ImageCacheParams cacheParams) {
		if (_instance == null) {
			_instance = new ImageWorker(context, fragmentManager, cacheParams);
		}
		return _instance;
	}

	public ImageWorker(Context context, FragmentManager fragmentManager,
			ImageCacheParams cacheParams) {
		mContext = context;
		mResources = mContext.getResources();
		initImageCache(fragmentManager, cacheParams);
	}

	private void initImageCache(FragmentManager fragmentManager,
			ImageCacheParams cacheParams) {
		mImageCache = ImageCache.findOrCreateInstanceFromRetainFragment(mContext,
				fragmentManager, cacheParams);
	}

	public void setHttpWorker(HttpWorker httpWorker) {
		mHttpWorker = httpWorker;
	}

	public void setLoadingImage(Bitmap loadingImage) {
		mLoadingImage = loadingImage;
	}

	/**
	 * A memory hit is shown at once with cacheHint true, so it never fades in. A miss starts a
	 * task only when cancelPotentialWork allows it.
	 */
	public void showImage(ImageLoadParams params, ImageView imageView) {
		if (params == null) {
			return;
		}
		BitmapDrawable value = null;
		if (mImageCache != null) {
			value = mImageCache.getBitmapDrawableFromMemoryCache(params.memoryCacheHashKey());
		}
		if (value != null) {
			setImageDrawable(imageView, value, params, true);
			return;
		}
		if (cancelPotentialWork(params, imageView)) {
			final ImageAsyncTask task = new ShowImageAsyncTask(params, imageView);
			Bitmap loading;
			if (params.mLoadingImage != null) {
				loading = params.mLoadingImage;
			} else {
				loading = mLoadingImage;
			}
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, loading, task);
			// The AsyncDrawable must be in place before execution starts. The task's
			// getAttachedView looks for itself in this drawable and skips all work when it is not
			// found.
			imageView.setImageDrawable(asyncDrawable);
			task.executeOnExecutor(DUAL_THREAD_EXECUTOR);
		}
	}

	@SuppressWarnings("deprecation")
	public void showBackground(ImageLoadParams params, View view) {
		if (params == null) {
			return;
		}
		BitmapDrawable value = null;
		if (mImageCache != null) {
			value = mImageCache.getBitmapDrawableFromMemoryCache(params.memoryCacheHashKey());
		}
		if (value != null) {
			setBackgroundDrawable(view, value, params, true);
			return;
		}
		if (cancelPotentialWork(params, view)) {
			final ImageAsyncTask task = new ShowBackgroundAsyncTask(params, view);
			Bitmap loading;
			if (params.mLoadingImage != null) {
				loading = params.mLoadingImage;
			} else {
				loading = mLoadingImage;
			}
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, loading, task);
			view.setBackgroundDrawable(asyncDrawable);
			task.executeOnExecutor(DUAL_THREAD_EXECUTOR);
		}
	}

	/**
	 * Returns null after the cache is closed; the decoders then receive null as their reuse set.
	 */
	protected Set<SoftReference<Bitmap>> getReuseableBitmapSet() {
		Set<SoftReference<Bitmap>> bitmapSet = null;
		if (mImageCache != null) {
			bitmapSet = mImageCache.getReuseableBitmapSet();
		} else {
			Log.e(LOG_TAG, "getReuseableBitmapSet null");
		}
		return bitmapSet;
	}

	/**
	 * Cross-fades from the first drawable to the second over the given number of milliseconds, 200
	 * by default.
	 */
	private void setImageDrawableFadeIn(ImageView imageView, Drawable from, Drawable to, int duration) {
		TransitionDrawable td = new TransitionDrawable(
				new Drawable[] { from, to });
		imageView.setImageDrawable(td);
		td.startTransition(duration);		
	}
	
	@SuppressWarnings("deprecation")
	private void setImageDrawable(ImageView imageView, Drawable drawable,
			ImageLoadParams params, boolean cacheHint) {
		// Memory-cache hits (cacheHint true) and requests with fade-in off are shown directly. A
		// cover drawable, when present, is layered above the image in both branches.
		if (cacheHint || !params.mFadeIn) {
			if (params.mCoverDrawable != null) {
				LayerDrawable ld = new LayerDrawable(new Drawable[] {
						drawable, params.mCoverDrawable });
				imageView.setImageDrawable(ld);
			} else {
				imageView.setImageDrawable(drawable);
			}
		} else {
			if (mFadeInFrom == null) {
				mFadeInFrom = new ColorDrawable(mResources.getColor(android.R.color.transparent));
			}
			if (params.mCoverDrawable != null) {
				LayerDrawable ld = new LayerDrawable(new Drawable[] {
						drawable, params.mCoverDrawable });
				setImageDrawableFadeIn(imageView, mFadeInFrom, ld, params.mFadeInTime);
			} else {
				setImageDrawableFadeIn(imageView, mFadeInFrom, drawable, params.mFadeInTime);	
			}
		}
		// Runs after either branch, so the ImageView's background is cleared on every image set.
		imageView.setBackgroundDrawable(null);
	}

	@SuppressWarnings("deprecation")
	private void setBackgroundDrawableFadeIn(View view, Drawable from, Drawable to, int duration) {
		TransitionDrawable td = new TransitionDrawable(
				new Drawable[] { from, to });
		view.setBackgroundDrawable(td);
		td.startTransition(duration);		
	}
		
	@SuppressWarnings("deprecation")
	private void setBackgroundDrawable(View view, Drawable drawable,
			ImageLoadParams params, boolean cacheHint) {
		if (cacheHint || !params.mFadeIn) {
			if (params.mCoverDrawable != null) {
				LayerDrawable ld = new LayerDrawable(new Drawable[] {
						drawable, params.mCoverDrawable });
				view.setBackgroundDrawable(ld);
			} else {
				view.setBackgroundDrawable(drawable);
			}
		} else {
			if (mFadeInFrom == null) {
				mFadeInFrom = new ColorDrawable(mResources.getColor(android.R.color.transparent));
			}
			if (params.mCoverDrawable != null) {
				LayerDrawable ld = new LayerDrawable(new Drawable[] {
						drawable, params.mCoverDrawable });
				setBackgroundDrawableFadeIn(view, mFadeInFrom, ld, params.mFadeInTime);
			} else {
				setBackgroundDrawableFadeIn(view, mFadeInFrom, drawable, params.mFadeInTime);
			}
		}
	}
	
	/**
	 * ImageLoadParams does not override equals, so the comparison is by reference. If the view
	 * shows A's placeholder and showImage is called with a new params object B, A's task is
	 * cancelled with interrupt and true is returned. Passing the very same params object returns
	 * false and lets the running task continue. Returns true when there is no task, including when
	 * its weak reference has been cleared.
	 */
	public static boolean cancelPotentialWork(ImageLoadParams params, View view) {
		final ImageAsyncTask bitmapWorkerTask = getAsyncTask(view);
		if (bitmapWorkerTask != null) {
			ImageLoadParams _params = bitmapWorkerTask.mParams;
			if ((_params == null) || (!_params.equals(params))) {
				bitmapWorkerTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		// Unpausing wakes any waiting tasks, which then find mExitTasksEarly set and skip their
		// work.
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			// Waiters are woken only on unpause. Each waiter re-checks mPauseWork in its loop, so
			// a spurious wake-up simply waits again.
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	private static ImageAsyncTask getAsyncTask(View view) {
		if (view != null) {
			Drawable drawable;
			// An ImageView is checked through its image drawable and any other view through its
			// background; null when the view is null or holds no AsyncDrawable.
			if (view instanceof ImageView) {
				drawable = ((ImageView) view).getDrawable();
			} else {
				drawable = view.getBackground();
			}
			if (drawable != null && drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	protected Bitmap processBitmap(ImageLoadParams params) {
		Bitmap bitmap = null;
		if (params == null) {
			return bitmap;
		}
		// HTTP needs setHttpWorker to have been called, otherwise the result is null. Both
		// resource kinds need mKey to be decimal integer text, because Integer.valueOf throws on
		// anything else. CMD_LOAD_NULL falls to the default and yields null.
		switch (params.mCmd) {
		case ImageLoadParams.CMD_LOAD_HTTP:
			if (mHttpWorker != null) {
				bitmap = mHttpWorker.doGetImage(params.httpGetImageParams(), getReuseableBitmapSet());
			}
			break;
		case ImageLoadParams.CMD_LOAD_RESOURCE:
			bitmap = ImageUtils.decodeSampledBitmapFromResource(mResources, Integer
					.valueOf(params.mKey), params.mReqWidth, params.mReqHeight, getReuseableBitmapSet());
			break;
		case ImageLoadParams.CMD_LOAD_RESOURCE_RAW:
			bitmap = ImageUtils.decodeSampledBitmapFromResourceRaw(mResources, Integer
					.valueOf(params.mKey), params.mReqWidth, params.mReqHeight, getReuseableBitmapSet());
			break;
		case ImageLoadParams.CMD_LOAD_ASSET:
			bitmap = ImageUtils.decodeSampledBitmapFromAssest(mResources, params.mKey, 
					params.mReqWidth, params.mReqHeight, getReuseableBitmapSet());
			break;
		case ImageLoadParams.CMD_LOAD_SD_CARD:
			bitmap = ImageUtils.decodeSampledBitmapFromSDCard(params.mKey, 
					params.mReqWidth, params.mReqHeight, getReuseableBitmapSet());
			break;
		default:
			break;
		}
		return bitmap;
	}

	protected void clearImageCache() {
		// Has no null check of its own; clearCache checks mImageCache only when the task is
		// queued.
		mImageCache.clearCache();
	}

	protected void flushImageCache() {
		mImageCache.flushCache();
	}

	/**
	 * After this, tasks that start skip all cache steps because they check mImageCache for null.
	 */
	protected void closeImageCache() {
		mImageCache.closeCache();
		mImageCache = null;
	}

	/**
	 * params[0] must be an Integer message code, because it is unboxed for the switch; other codes
	 * do nothing. execute() runs it on AsyncTask's default executor, not on DUAL_THREAD_EXECUTOR.
	 */
	protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			switch ((Integer) params[0]) {
			case MESSAGE_CLEAR:
				clearImageCache();
				break;
			case MESSAGE_FLUSH:
				flushImageCache();
				break;
			case MESSAGE_CLOSE:
				closeImageCache();
				break;
			}
			return null;
		}
	}

	@Override
	public void clearCache() {
		if (mImageCache != null) {
			new CacheAsyncTask().execute(MESSAGE_CLEAR);
		}
	}

	@Override
	public void flushCache() {
		if (mImageCache != null) {
			new CacheAsyncTask().execute(MESSAGE_FLUSH);
		}
	}	
	
	@Override
	public void closeCache() {
		if (mImageCache != null) {
			new CacheAsyncTask().execute(MESSAGE_CLOSE);
		}
	}

	/**
	 * Steps run in a fixed order: wait while paused, read the disk cache, decode, write to disk
	 * for HTTP only, round the corners, then store in memory. A result is made only while the view
	 * still points at this task and no early exit is set.
	 */
	private class ImageAsyncTask extends AsyncTask<Void, Void, BitmapDrawable> {		
		protected ImageLoadParams mParams;
		public ImageAsyncTask(ImageLoadParams params) {
			mParams = params;
		}
		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				// cancel(true) interrupts a thread blocked here. The InterruptedException is
				// swallowed and control returns to the loop, which then exits because isCancelled
				// is true.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {}
				}
			}

			Bitmap bitmap = null;
			BitmapDrawable drawable = null;
			// Read once: closeImageCache may null the field on another thread meanwhile.
			final ImageCache imageCache = mImageCache;

			// Each step re-checks cancellation, the view link and the exit flag, so a task whose
			// view was reused stops before the expensive work.
			if (imageCache != null && !isCancelled() && getAttachedView() != null
					&& !mExitTasksEarly) {
				bitmap = imageCache.getBitmapFromDiskCache(mParams.diskCacheHashKey());
			}

			if (bitmap == null && !isCancelled() && getAttachedView() != null
					&& !mExitTasksEarly) {
				bitmap = processBitmap(mParams);
			}

			if (bitmap != null) {
				// Only HTTP results are written to disk; local sources are decoded again each
				// time. The bitmap written here is the unrounded one, matching the style-free disk
				// key.
				if (imageCache != null && mParams.mCmd == ImageLoadParams.CMD_LOAD_HTTP) {
					imageCache.addBitmapToDiskCache(mParams.diskCacheHashKey(), bitmap);
				}
				// Rounding happens after the disk write, so only the memory entry, whose key
				// includes the corner style, holds the rounded image.
				if (mParams.mRoundCorner) {
					Bitmap target = ImageUtils.createRoundCornerImage(bitmap, mParams.mCornerRadius);
					drawable = new BitmapDrawable(mResources, target);
				} else {
					drawable = new BitmapDrawable(mResources, bitmap);
				}
				if (imageCache != null) {
					imageCache.addBitmapDrawableToMemoryCache(mParams.memoryCacheHashKey(), drawable);
				}
			}

			return drawable;
		}
		
		/**
		 * The base returns null, so a plain ImageAsyncTask never reads a cache or decodes; the
		 * subclasses supply the view.
		 */
		protected View getAttachedView() {
			return null;
		}

		@Override
		protected void onCancelled(BitmapDrawable result) {
			super.onCancelled();
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	private class ShowImageAsyncTask extends ImageAsyncTask {
		protected static final String TAG = "ShowImageAsyncTask";
		protected static final String VER = "1.0.0";
		protected static final String LOG_TAG = TAG + ":" + VER;
		private final WeakReference<ImageView> mImageViewReference;
		
		public ShowImageAsyncTask(ImageLoadParams params, ImageView imageView) {
			super(params);
			mImageViewReference = new WeakReference<ImageView>(imageView);
		}
		
		@Override
		protected ImageView getAttachedView() {
			final ImageView imageView = mImageViewReference.get();
			final ImageAsyncTask bitmapWorkerTask = getAsyncTask(imageView);
			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}

		@Override
		protected void onPostExecute(BitmapDrawable drawable) {
			if (isCancelled() || mExitTasksEarly) {
				return;
			}
			if (drawable == null) {
				Log.e(LOG_TAG, "onPostExecute - drawable empty");
				return;
			}
			final ImageView imageView = getAttachedView();
			if (imageView == null) {
				Log.e(LOG_TAG, "onPostExecute - attached ImageView empty");
				return;
			}
			setImageDrawable(imageView, drawable, mParams, false);
		}
	}

	private class ShowBackgroundAsyncTask extends ImageAsyncTask {
		protected static final String TAG = "ShowBackgroundAsyncTask";
		protected static final String VER = "1.0.0";
		protected static final String LOG_TAG = TAG + ":" + VER;
		private final WeakReference<View> mViewReference;
		
		public ShowBackgroundAsyncTask(ImageLoadParams params, View view) {
			super(params);
			mViewReference = new WeakReference<View>(view);
		}
		
		@Override
		protected View getAttachedView() {
			final View view = mViewReference.get();
			final ImageAsyncTask bitmapWorkerTask = getAsyncTask(view);
			if (this == bitmapWorkerTask) {
				return view;
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(BitmapDrawable drawable) {
			if (isCancelled() || mExitTasksEarly) {
				return;
			}
			if (drawable == null) {
				Log.e(LOG_TAG, "onPostExecute - drawable empty");
				return;
			}
			final View view = getAttachedView();
			if (view == null) {
				Log.e(LOG_TAG, "onPostExecute - attached View empty");
				return;
			}
			setBackgroundDrawable(view, drawable, mParams, false);
		}

		@Override
		protected void onCancelled(BitmapDrawable result) {
			super.onCancelled();
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}
	}
	
	/**
	 * Holds the placeholder bitmap and only a weak reference to the task. The task in turn holds
	 * only a weak reference to the view, so the drawable does not keep the task alive.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<ImageAsyncTask> mBitmapWorkerTaskReference;
		public AsyncDrawable(Resources res, Bitmap bitmap,
				ImageAsyncTask bitmapWorkerTask) {
			super(res, bitmap);
			mBitmapWorkerTaskReference = new WeakReference<ImageAsyncTask>(bitmapWorkerTask);
		}
		public ImageAsyncTask getBitmapWorkerTask() {
			return mBitmapWorkerTaskReference.get();
		}
	}
}
