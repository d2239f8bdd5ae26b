/*
 * Image cache settings. The disk folder is "image" under the app cache dir, and the memory budget
 * is a fraction of the heap limit in kilobytes. Format and quality drive the disk compression.
 */
package com.lannevan.lib.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageCacheParams extends DiskCacheParams
{
	private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
	private static final int DEFAULT_COMPRESS_QUALITY = 70;
	public static final float DEFAULT_MEMORY_CACHE_SIZE_PERCENT = 0.25f;
	
	public int mMemoryCacheSize;
	public Bitmap.CompressFormat mCompressFormat = DEFAULT_COMPRESS_FORMAT;
	public int mCompressQuality = DEFAULT_COMPRESS_QUALITY;
	
	public ImageCacheParams(Context context)
	{
		super(context, "image");
		mMemoryCacheSize = calcMemoryCacheSize(DEFAULT_MEMORY_CACHE_SIZE_PERCENT);
	}
	
	public ImageCacheParams(Context context, float memoryCacheSizePercent, int diskCacheSize)
	{
		super(context, "image", diskCacheSize);
		mMemoryCacheSize = calcMemoryCacheSize(memoryCacheSizePercent);
	}
	
	private int calcMemoryCacheSize(float percent)
	{
		// Kilobytes. With a 256 MiB maxMemory and 0.25, 0.25 * 268435456 / 1024 = 65536.
		return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
	}
}
