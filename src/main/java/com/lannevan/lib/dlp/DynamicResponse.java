/*
 * Generic response wrapper that pairs an integer code, a description and a time value with a typed
 * data payload.
 */
package com.lannevan.lib.dlp;

public class DynamicResponse<T_DATA> {
	public int code;

	public String desc;

	public long time;

	public T_DATA data;

	@Override
	public String toString() {
		return String.format("[code: %d, desc: %s, time: %d]", code, desc, time);
	}
}
