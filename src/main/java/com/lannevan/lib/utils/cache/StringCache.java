/*
 * Two-level string cache: an LruCache in memory and a DiskLruCache on disk, both keyed by
 * HashUtils.md5HashKey of the caller's key. One instance per retain fragment is stored under TAG.
 * Disk reads wait on mDiskCacheLock until initDiskCache has run. Writes keep an existing entry
 * rather than replacing it.
 */
package com.lannevan.lib.utils.cache;

import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;
import android.util.LruCache;

import com.lannevan.lib.utils.HashUtils;
import com.lannevan.lib.utils.StringUtils;
import com.lannevan.lib.utils.retain.ObjectRetainFragment;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringCache extends BaseCache
{
	public static final String VER = "1.0.0";
	public static final String TAG = "StringCache";
	public static final String LOG_TAG = TAG + ":" + VER;
	
	/**
	 * Static, so the fragment found from the first FragmentManager passed in is reused by every
	 * later call.
	 */
	private static ObjectRetainFragment mObjectRetainFragment = null;
	
	protected StringCacheParams mCacheParams;
	protected LruCache<String, String> mMemoryCache;
	
	/**
	 * Creates and stores a cache only when none is stored under TAG. Otherwise context and
	 * cacheParams are ignored.
	 */
	public static StringCache findOrCreateInstanceFromRetainFragment(Context context, FragmentManager fragmentManager, StringCacheParams cacheParams)
	{
		if (mObjectRetainFragment == null)
		{
			mObjectRetainFragment = ObjectRetainFragment.findOrCreateRetainFragment(fragmentManager);
		}
		
		StringCache stringCache = (StringCache) mObjectRetainFragment.getObject(TAG);
		
		if (stringCache == null)
		{
			stringCache = new StringCache(context, cacheParams);
			mObjectRetainFragment.setObject(TAG, stringCache);
		}
		
		return stringCache;
	}
	
	private StringCache(Context context, StringCacheParams cacheParams)
	{
		init(context, cacheParams);
	}
	
	private void init(Context context, StringCacheParams cacheParams)
	{
		mCacheParams = cacheParams;
		initMemoryCache();
		initDiskCache();
	}

	protected void initMemoryCache()
	{
		mMemoryCache = new LruCache<String, String>(mCacheParams.mMemoryCacheSize)
		{
			@Override
			protected void entryRemoved(boolean evicted, String key, String oldValue, String newValue)
			{
				
			}
			
			@Override
			protected int sizeOf(String key, String value)
			{
				// One unit per 1024 characters, measured against a budget in kilobytes, with a
				// minimum of 1. A 3000-character string counts 3, and a 500-character one counts
				// 1.
				int stringSize = value.length() / 1024;
				return stringSize == 0 ? 1 : stringSize;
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
				
				// Opens only when free space exceeds the budget. Otherwise mDiskCache stays null
				// and the disk methods do nothing.
				if (mCacheParams.mDiskCacheDir.getUsableSpace() > mCacheParams.mDiskCacheSize)
				{
					try
					{
						mDiskCache = DiskLruCache.open(mCacheParams.mDiskCacheDir, 1, 1, mCacheParams.mDiskCacheSize);
					}
					catch (IOException e)
					{
						mCacheParams.mDiskCacheDir = null;
						Log.e(LOG_TAG, "initDiskCache - " + e);
					}
				}
			}
			
			// Cleared and signalled even when the open failed, so waiting readers wake up.
			mDiskCacheStarting = false;
			mDiskCacheLock.notifyAll();
		}
	}
	
	public void addStringToMemoryCache(String key, String string)
	{
		if (mMemoryCache != null && key != null && string != null)
		{
			// Both caches store the hash rather than the raw key, so every lookup hashes the key
			// the same way.
			mMemoryCache.put(HashUtils.md5HashKey(key), string);
		}
	}
	
	public String getStringFromMemoryCache(String key)
	{
		String string = null;
		if (mMemoryCache != null && key != null)
		{
			string = mMemoryCache.get(HashUtils.md5HashKey(key));
		}
		return string;
	}
	
	/**
	 * Stores the string's bytes in the platform default charset under the hashed key. An existing
	 * entry is left as it is, and a null editor skips the write. It checks mDiskCache before
	 * locking and does not wait on mDiskCacheStarting.
	 */
	public void addStringToDiskCache(String key, String string)
	{
		if (mDiskCache != null)
		{
			synchronized (mDiskCacheLock)
			{
				final String cacheKey = HashUtils.md5HashKey(key);
				OutputStream outputStream = null;
				DiskLruCache.Snapshot snapshot = null;
				
				try
				{
					snapshot = mDiskCache.get(cacheKey);
					
					if (snapshot == null)
					{
						DiskLruCache.Editor editor = mDiskCache.edit(cacheKey);
						if (editor != null)
						{
							outputStream = editor.newOutputStream(DISK_CACHE_INDEX);
							outputStream.write(string.getBytes());
							editor.commit();
							outputStream.close();
						}
					}
					else
					{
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
				}
			}
		}
	}
	
	/**
	 * Waits for initDiskCache, then reads the whole entry into a String via StringUtils. It
	 * returns null on a miss, an IOException, or when no disk cache exists.
	 */
	public String getStringFromDiskCache(String key)
	{
		if (mDiskCache != null)
		{
			String string = null;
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
					final DiskLruCache.Snapshot snapshot = mDiskCache.get(HashUtils.md5HashKey(key));
					if (snapshot != null)
					{
						inputStream = snapshot.getInputStream(DISK_CACHE_INDEX);
						if (inputStream != null)
						{
							string = StringUtils.inputStreamToString(inputStream);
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
			return string;
		}
		return null;
	}
	
	public void add(String key, String string, boolean addToDiskCache)
	{
		addStringToMemoryCache(key, string);
		
		// With a null string the memory put is skipped, but the disk call still runs and logs its
		// failure.
		if (addToDiskCache && mDiskCache != null)
		{
			addStringToDiskCache(key, string);
		}
	}
	
	@Override
	protected void clearMemoryCache()
	{
		if (mMemoryCache != null)
		{
			mMemoryCache.evictAll();
		}
	}
	
	@Override
	protected String getLogTag()
	{
		return LOG_TAG;
	}
}
