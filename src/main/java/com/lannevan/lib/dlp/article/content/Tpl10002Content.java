/*
 * Template content with a carousel of images and one main text.
 */
package com.lannevan.lib.dlp.article.content;

import java.util.ArrayList;

public class Tpl10002Content extends TplContent {
    
    public ArrayList<ImageSingle> carousel_img_s;
    public TextSingle main_txt;

}
