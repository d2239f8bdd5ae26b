/*
 * Base node list that keeps its items in a public ArrayList field, which the paged list types
 * extend.
 */
package com.lannevan.lib.dlp;

import java.util.ArrayList;

public class List<T_NODE> {
	public ArrayList<T_NODE> list;
}
