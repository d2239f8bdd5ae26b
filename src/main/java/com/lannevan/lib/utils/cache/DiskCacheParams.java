/*
 * Disk cache location and byte budget. The folder defaults to a named subfolder of the app cache
 * directory, and both public fields can be changed after construction.
 */
package com.lannevan.lib.utils.cache;

import android.content.Context;

import java.io.File;

public class DiskCacheParams
{
	/**
	 * 1024 * 1024 * 64 bytes, which is 64 MiB.
	 */
	public static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 64;
	
	public File mDiskCacheDir;
	public int mDiskCacheSize = DEFAULT_DISK_CACHE_SIZE;
	
	public DiskCacheParams(Context context, String uniqueName)
	{
		mDiskCacheDir = getDiskCacheDir(context, uniqueName);
	}
	
	public DiskCacheParams(Context context, String uniqueName, int diskCacheSize)
	{
		mDiskCacheDir = getDiskCacheDir(context, uniqueName);
		mDiskCacheSize = diskCacheSize;
	}
	
	public void setDiskCacheDir(String path)
	{
		mDiskCacheDir = new File(path);
	}
	
	public void setDiskCacheSize(int cacheSize)
	{
		mDiskCacheSize = cacheSize;
	}
	
	public static File getDiskCacheDir(Context context, String uniqueName)
	{
		// For uniqueName "image" this gives <cache dir>/image. It returns null when getCacheDir
		// gives null.
		final File cacheDir = context.getCacheDir();
		if (cacheDir != null)
		{
			return new File(cacheDir.getPath() + File.separator + uniqueName);
		}
		return null;
	}
}
