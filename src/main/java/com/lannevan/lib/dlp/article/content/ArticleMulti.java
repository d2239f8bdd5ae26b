/*
 * Groups a catalog, a sub-catalog and their single articles, builds the JSON list address for that
 * catalog pair, and prints the group as a brace-style string.
 */
package com.lannevan.lib.dlp.article.content;

import java.util.ArrayList;

public class ArticleMulti {
    
    public static final String VER = "1.0.0";
    public static final String TAG = "ArticleMulti";
    public static final String LOG_TAG = TAG + VER;
    
    public Catalog catalog;
    public Catalog sub_catalog;
    public ArrayList<ArticleSingle> singles;
  

    /**
     * Get list url of this multi article
     * @param rootDomain
     * @param companyCode
     * @param version
     * @return String of url
     */
    public String listUrl(String rootDomain, String companyCode, int version) {
	// For rootDomain R, companyCode c, version 2 and catalog ids 3 and 4 this gives
	// R/art/v2/catalog/c_list_3_4_1.json, so both catalogs must be set.
	StringBuilder sb = new StringBuilder();
	sb.append(rootDomain);
	sb.append("/art/v");
	sb.append(version);
	sb.append("/catalog/");
	sb.append(companyCode);
	sb.append("_list_");
	sb.append(catalog.id);
	sb.append("_");
	sb.append(sub_catalog.id);
	sb.append("_1.json");
	return sb.toString();
    }

    public String toString() {
	String nodes = "[";
	// Entries are joined with no separator, and an empty list gives [].
	for (ArticleSingle node : singles) {
	    nodes += node.toString();
	}
	nodes += "]";
	return String.format("{catalog: %s, sub_catalog: %s, singles: %s}",
		catalog.toString(), sub_catalog.toString(), nodes);
    }
}
