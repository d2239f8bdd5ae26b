/*
 * Template content holding two article lists, carousel_art_s and v_list_art_s; toString joins each
 * list's entries with no separator, so both lists must be non-null.
 */
package com.lannevan.lib.dlp.article.content;

import java.util.ArrayList;

public class Tpl10004Content extends TplContent {
    public ArrayList<ArticleSingle> carousel_art_s;
    public ArrayList<ArticleSingle> v_list_art_s;

    public String toString() {
	String car = "[";
	for (ArticleSingle art : carousel_art_s) {
	    car += art.toString();
	}
	car += "]";

	String vl = "[";
	for (ArticleSingle art : v_list_art_s) {
	    vl += art.toString();
	}
	vl += "]";

	return String.format("{carousel_img_s: %s, v_list_art_s: %s}", car, vl);
    }
}
