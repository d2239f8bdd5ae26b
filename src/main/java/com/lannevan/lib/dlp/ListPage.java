/*
 * Node list that adds page details: total, now and count.
 */
package com.lannevan.lib.dlp;

public class ListPage<T_NODE> extends List<T_NODE> {
	/**
	 * Page is a non-static inner class, so creating one needs an enclosing ListPage instance.
	 */
	public class Page {
		public int total;
		public int now;
		public int count;

		@Override
		public String toString() {
			return String.format("{total: %d, now: %d, count: %d}", total, now, count);
		}

	}

	public Page page;
}
