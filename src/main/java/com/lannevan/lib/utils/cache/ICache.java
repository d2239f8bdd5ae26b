/*
 * Declares the clear, flush and close operations the caches share, plus int constants 1 to 3 named
 * after them.
 */
package com.lannevan.lib.utils.cache;

public interface ICache
{
	public static final int CLEAR_CACHE = 1;
	public static final int FLUSH_CACHE = 2;
	public static final int CLOSE_CACHE = 3;
	
	public abstract void clearCache();
	public abstract void flushCache();
	public abstract void closeCache();
}
