/*
 * Holds per-device delivery state that LocationPush inherits and DBManager stores in the push
 * tables.
 */
package com.lannevan.proj.baiwankuiyuan.sqlite;

public class LocalPush {

	public int pushed_count = 0;
	public long pushed_time = 0;
	public boolean has_read = false;
	public boolean has_deleted = false;
	public boolean time_out = false;

}
