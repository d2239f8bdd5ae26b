/*
 * Template content with only a main image.
 */
package com.lannevan.lib.dlp.article.content;

public class Tpl10005Content extends TplContent {
    
    public ImageSingle main_img;
}
