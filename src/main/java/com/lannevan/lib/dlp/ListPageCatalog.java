/*
 * Paged node list that also carries a catalog and a sub-catalog.
 */
package com.lannevan.lib.dlp;

import com.lannevan.lib.dlp.article.content.Catalog;

public class ListPageCatalog<T_NODE> extends ListPage<T_NODE> {
	public Catalog catalog;
	public Catalog sub_catalog;
}
