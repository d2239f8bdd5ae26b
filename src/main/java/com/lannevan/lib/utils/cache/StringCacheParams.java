/*
 * String cache settings for a caller-named folder under the app cache dir. The memory budget is in
 * kilobytes and defaults to 5% of the heap limit.
 */
package com.lannevan.lib.utils.cache;

import android.content.Context;

public class StringCacheParams extends DiskCacheParams
{
	public static final float DEFAULT_MEMORY_CACHE_SIZE_PERCENT = 0.05f;
	
	public int mMemoryCacheSize;
	
	public StringCacheParams(Context context, String uniqueName)
	{
		super(context, uniqueName);
		mMemoryCacheSize = Utils.calcMemoryCacheSize(DEFAULT_MEMORY_CACHE_SIZE_PERCENT);
	}
	
	public StringCacheParams(Context context, String uniqueName, float memoryCacheSizePercent, int diskCacheSize)
	{
		super(context, uniqueName, diskCacheSize);
		mMemoryCacheSize = Utils.calcMemoryCacheSize(memoryCacheSizePercent);
	}
}
