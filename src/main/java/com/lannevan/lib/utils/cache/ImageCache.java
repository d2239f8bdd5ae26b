/*
 * Two-level bitmap cache: an LruCache of BitmapDrawables sized in kilobytes, and a DiskLruCache of
 * compressed bitmaps. findOrCreateInstanceFromRetainFragment keeps one instance per retain
 * fragment under TAG. Construction builds the memory cache, then opens the disk cache. Bitmaps
 * dropped from memory go into a soft-reference set that disk reads hand to the decoder.
 */
package com.lannevan.lib.utils.cache;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.LruCache;

import com.lannevan.lib.utils.ImageUtils;
import com.lannevan.lib.utils.retain.ObjectRetainFragment;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;

public class ImageCache extends BaseCache
{
	public static final String VER = "1.0.0";
	public static final String TAG = "ImageCache";
	public static final String LOG_TAG = TAG + ":" + VER;
	
	/**
	 * Static, so the fragment found from the first FragmentManager passed in is reused by every
	 * later call.
	 */
	private static ObjectRetainFragment mObjectRetainFragment = null;
	
	private ImageCacheParams mCacheParams;
	protected LruCache<String, BitmapDrawable> mMemoryCache;
	private HashSet<SoftReference<Bitmap>> mReusableBitmaps;
	
	/**
	 * Returns the cache stored under TAG, creating and storing one only when none is there.
	 * Otherwise context and cacheParams are ignored.
	 */
	public static ImageCache findOrCreateInstanceFromRetainFragment(Context context, FragmentManager fragmentManager, ImageCacheParams cacheParams)
	{
		if (mObjectRetainFragment == null)
		{
			mObjectRetainFragment = ObjectRetainFragment.findOrCreateRetainFragment(fragmentManager);
		}
		
		ImageCache imageCache = (ImageCache) mObjectRetainFragment.getObject(TAG);
		
		if (imageCache == null)
		{
			imageCache = new ImageCache(context, cacheParams);
			mObjectRetainFragment.setObject(TAG, imageCache);
		}
		
		return imageCache;
	}
	
	private ImageCache(Context context, ImageCacheParams cacheParams)
	{
		init(context, cacheParams);
	}
	
	private void init(Context context, ImageCacheParams cacheParams)
	{
		mReusableBitmaps = new HashSet<SoftReference<Bitmap>>();
		mCacheParams = cacheParams;
		initMemoryCache();
		initDiskCache();
	}
	
	/**
	 * Returns the live set that entryRemoved fills, not a copy.
	 */
	public Set<SoftReference<Bitmap>> getReuseableBitmapSet()
	{
		return mReusableBitmaps;
	}
	
	protected void initMemoryCache()
	{
		mMemoryCache = new LruCache<String, BitmapDrawable>(mCacheParams.mMemoryCacheSize)
		{
			@Override
			protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue)
			{
				// Runs on eviction, replacement and evictAll alike. The old bitmap goes into the
				// reuse set as a soft reference; decoding does not reuse it, as a view may still show it.
				mReusableBitmaps.add(new SoftReference<Bitmap>(oldValue.getBitmap()));
			}

			@Override
			protected int sizeOf(String key, BitmapDrawable value)
			{
				// Kilobytes, at least 1. A 100x100 bitmap at 4 bytes per pixel is 40000 bytes, and
				// 40000/1024 = 39. A 10x10 one is 400 bytes, which gives 0 and is counted as 1.
				int bitmapSize = value.getBitmap().getByteCount() / 1024;
				return bitmapSize == 0 ? 1 : bitmapSize;
			}
		};
	}
	
	@Override
	protected void initDiskCache()
	{
		synchronized (mDiskCacheLock)
		{
			if (mDiskCache == null || mDiskCache.isClosed())
			{
				if (!mCacheParams.mDiskCacheDir.exists())
				{
					mCacheParams.mDiskCacheDir.mkdirs();
				}
				
				// Opens only if the volume has more free bytes than the budget. With 50 MB free
				// and a 64 MiB budget, mDiskCache stays null and disk reads and writes are
				// skipped.
				if (mCacheParams.mDiskCacheDir.getUsableSpace() > mCacheParams.mDiskCacheSize)
				{
					try
					{
						// App version 1 and one value per entry, so each entry's data sits at
						// DISK_CACHE_INDEX.
						mDiskCache = DiskLruCache.open(mCacheParams.mDiskCacheDir, 1, 1, mCacheParams.mDiskCacheSize);
					}
					catch (IOException e)
					{
						mCacheParams.mDiskCacheDir = null;
						Log.e(LOG_TAG, "initDiskCache - " + e);
					}
				}
			}
			
			// Cleared and signalled whether or not the open succeeded, so threads waiting in
			// getBitmapFromDiskCache wake up.
			mDiskCacheStarting = false;
			mDiskCacheLock.notifyAll();
		}
	}
	
	public void addBitmapDrawableToMemoryCache(String key, BitmapDrawable bitmapDrawable)
	{
		if (mMemoryCache != null && key != null && bitmapDrawable != null)
		{
			mMemoryCache.put(key, bitmapDrawable);
		}
	}
	
	public BitmapDrawable getBitmapDrawableFromMemoryCache(String key)
	{
		BitmapDrawable bitmapDrawable = null;
		if (mMemoryCache != null && key != null)
		{
			bitmapDrawable = mMemoryCache.get(key);
		}
		return bitmapDrawable;
	}
	
	/**
	 * Compresses with the params' format and quality under the raw key. An existing entry is kept
	 * as it is, and a null editor (another edit open on the key) skips the write. It checks
	 * mDiskCache before locking and does not wait on mDiskCacheStarting.
	 */
	public void addBitmapToDiskCache(String key, Bitmap bitmap)
	{
		if (mDiskCache != null)
		{
			synchronized (mDiskCacheLock)
			{
				OutputStream outputStream = null;
				DiskLruCache.Snapshot snapshot = null;
				DiskLruCache.Editor editor = null;
				
				try
				{
					snapshot = mDiskCache.get(key);
					
					if (snapshot == null)
					{
						editor = mDiskCache.edit(key);
						if (editor != null)
						{
							outputStream = editor.newOutputStream(DISK_CACHE_INDEX);
							bitmap.compress(mCacheParams.mCompressFormat, mCacheParams.mCompressQuality, outputStream);
							// Commit before closing the stream. The finally block closes it again
							// and aborts the edit on error paths.
							editor.commit();
							outputStream.close();
						}
					}
					else
					{
						// The entry is already present, so only the snapshot's stream is closed.
						snapshot.getInputStream(DISK_CACHE_INDEX).close();
					}
				}
				catch (IOException e)
				{
					Log.e(LOG_TAG, "addBitmapToCache - " + e);
				}
				catch (Exception e)
				{
					Log.e(LOG_TAG, "addBitmapToCache - " + e);
				}
				finally
				{
					try
					{
						if (outputStream != null)
						{
							outputStream.close();
						}
					}
					catch (IOException e) {}
					if (editor != null)
					{
						// Does nothing after a successful commit. Otherwise it discards the
						// half-written entry.
						editor.abortUnlessCommitted();
					}
				}
			}
		}
	}
	
	/**
	 * Waits until initDiskCache has run, then decodes straight from the entry's file descriptor.
	 * It passes Integer.MAX_VALUE as both requested dimensions, along with the reuse set. It
	 * returns null on a miss, an IOException, or when no disk cache exists.
	 */
	public Bitmap getBitmapFromDiskCache(String key)
	{
		
		if (mDiskCache != null)
		{
			Bitmap bitmap = null;
			synchronized (mDiskCacheLock)
			{
				while (mDiskCacheStarting)
				{
					try
					{
						mDiskCacheLock.wait();
					}
					catch (InterruptedException e) {}
				}
				
				InputStream inputStream = null;
				try
				{
					final DiskLruCache.Snapshot snapshot = mDiskCache.get(key);
					if (snapshot != null)
					{
						inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
						if (inputStream != null)
						{
							FileDescriptor fileDescriptor = ((FileInputStream) inputStream).getFD();
							bitmap = ImageUtils.decodeSampledBitmapFromFileDescriptor(fileDescriptor, Integer.MAX_VALUE, Integer.MAX_VALUE, mReusableBitmaps);
						}
					}
				}
				catch (IOException e)
				{
					Log.e(LOG_TAG, "getBitmapFromDiskCache - " + e);
				}
				finally
				{
					try
					{
						if (inputStream != null)
						{
							inputStream.close();
						}
					}
					catch (IOException e) {}
				}
			}
			return bitmap;
		}
		return null;
	}
	
	public void add(String key, BitmapDrawable bitmapDrawable, boolean addToDiskCache)
	{
		addBitmapDrawableToMemoryCache(key, bitmapDrawable);
		
		// The disk write also needs a non-null drawable, because it reads the drawable's bitmap.
		if (addToDiskCache && mDiskCache != null && bitmapDrawable != null)
		{
			addBitmapToDiskCache(key, bitmapDrawable.getBitmap());
		}
	}
	
	@Override
	protected void clearMemoryCache()
	{
		if (mMemoryCache != null)
		{
			// evictAll calls entryRemoved for each entry, so every cleared bitmap is added to the
			// reuse set.
			mMemoryCache.evictAll();
		}
	}
	
	@Override
	protected String getLogTag()
	{
		return LOG_TAG;
	}
}
