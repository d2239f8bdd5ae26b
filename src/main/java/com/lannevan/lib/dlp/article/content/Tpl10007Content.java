/*
 * Template content pairing a carousel of single articles with a list of multi articles; toString
 * nests each ArticleMulti's own printed form inside the second bracketed list.
 */
package com.lannevan.lib.dlp.article.content;

import java.util.ArrayList;

public class Tpl10007Content extends TplContent {
    public ArrayList<ArticleSingle> carousel_art_s;
    public ArrayList<ArticleMulti> v_list_art_m_s;
    
    public String toString(){
	String car = "[";
	for(ArticleSingle art : carousel_art_s) {
	    car += art.toString();
	}
	car += "]";
	
	String vl = "[";
	for(ArticleMulti art_m : v_list_art_m_s) {
	    vl += art_m.toString();
	}
	vl += "]";
	
	return String.format("{carousel_img_s: %s, v_list_art_s: %s}",
		car, vl);
    }
}
