/*
 * Paged node list that also carries a map with width and height.
 */
package com.lannevan.lib.dlp;

public class ListPageMap<T_NODE> extends ListPage<T_NODE> {
	/**
	 * Map is a non-static inner class, so creating one needs an enclosing ListPageMap instance.
	 */
	public class Map {
		public int width;
		public int height;

		@Override
		public String toString() {
			return String.format("{width: %d, height: %d}", width, height);
		}
	}

	public Map map;
}
