/*
 * Turns a heap fraction into kilobytes: 0.05 of 128 MiB gives 6554.
 */
package com.lannevan.lib.utils.cache;

public class Utils
{
	public static int calcMemoryCacheSize(float percent)
	{
		return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
	}
}
