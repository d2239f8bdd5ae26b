/*
 * Template content with one main image and one main text.
 */
package com.lannevan.lib.dlp.article.content;

public class Tpl10001Content extends TplContent {
    public ImageSingle main_img;
    public TextSingle main_txt;

}
