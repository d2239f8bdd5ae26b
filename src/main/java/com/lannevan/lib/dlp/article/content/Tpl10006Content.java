/*
 * Template content with an image carousel, a main text and an article list, printed as two
 * bracketed lists plus the text.
 */
package com.lannevan.lib.dlp.article.content;

import java.util.ArrayList;

public class Tpl10006Content extends TplContent {
    public ArrayList<ImageSingle> carousel_img_s;
    public TextSingle main_txt;
    public ArrayList<ArticleSingle> v_list_art_s;
    
    public String toString() {
	String car = "[";
	for(ImageSingle img : carousel_img_s) {
	    car += img.toString();
	}
	car += "]";
	
	String hl = "[";
	for(ArticleSingle art : v_list_art_s) {
	    hl += art.toString();
	}
	hl += "]";
	
	// main_txt is passed to %s, so a null text prints as null.
	return String.format("{carousel_img_s: %s, h_list_art_s: %s, main_txt: %s}",
		car, hl, main_txt);
    }
}
