/*
 * Template content with one main article and a list of multi articles; toString needs main_art and
 * the list non-null.
 */
package com.lannevan.lib.dlp.article.content;

import java.util.ArrayList;

public class Tpl10008Content extends TplContent {
    public ArticleSingle main_art;
    public ArrayList<ArticleMulti> v_list_art_m_s;
    
    public String toString() {
	String vl = "[";
	for(ArticleMulti articleMulti : v_list_art_m_s) {
	    vl += articleMulti.toString();
	}
	vl += "]";
	
	return String.format("{article: %s, v_list_art_s: %s}",
		main_art.toString(), vl);
    }
}
