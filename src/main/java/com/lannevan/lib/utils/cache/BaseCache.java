/*
 * Shared DiskLruCache lifecycle for the image and string caches. Clear, flush and close each run
 * under mDiskCacheLock, the same lock subclasses hold for disk reads and writes. Subclasses supply
 * the memory-cache clearing, the disk-cache opening and the log tag. IOExceptions are logged, not
 * thrown.
 */
package com.lannevan.lib.utils.cache;

import android.util.Log;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;

public abstract class BaseCache implements ICache
{
	protected static final int DISK_CACHE_INDEX = 0;
	
	protected DiskLruCache mDiskCache;
	/**
	 * True until a subclass's initDiskCache finishes. Disk reads wait on mDiskCacheLock while it
	 * is set.
	 */
	protected boolean mDiskCacheStarting = true;
	protected final Object mDiskCacheLock = new Object();
	
	@Override
	public void clearCache()
	{
		clearMemoryCache();
		
		synchronized (mDiskCacheLock)
		{
			// Readers block again here. The flag is cleared only by initDiskCache, which runs
			// below only when an open cache existed.
			mDiskCacheStarting = true;
			
			if (mDiskCache != null && !mDiskCache.isClosed())
			{
				try
				{
					// DiskLruCache.delete closes the cache and removes its stored entries, so the
					// field must be reset and reopened afterwards.
					mDiskCache.delete();
				}
				catch (IOException e)
				{
					Log.e(getLogTag(), "clearDiskCache - " + e);
				}
				
				mDiskCache = null;
				initDiskCache();
			}
		}
	}
	
	@Override
	public void flushCache()
	{
		synchronized (mDiskCacheLock)
		{
			try
			{
				if (mDiskCache != null && !mDiskCache.isClosed())
				{
					mDiskCache.flush();
				}
			}
			catch (IOException e)
			{
				Log.e(getLogTag(), "flushDiskCache - " + e);
			}
		}
	}
	
	@Override
	public void closeCache()
	{
		synchronized (mDiskCacheLock)
		{
			try
			{
				if (mDiskCache != null && !mDiskCache.isClosed())
				{
					mDiskCache.close();
					mDiskCache = null;
				}
			}
			catch (IOException e)
			{
				Log.e(getLogTag(), "closeDiskCache - " + e);
			}
		}
	}
	
	protected abstract String getLogTag();
	protected abstract void clearMemoryCache();
	protected abstract void initDiskCache();
}
