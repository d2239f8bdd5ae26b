/*
 * Template content with one main article and a grid of articles.
 */
package com.lannevan.lib.dlp.article.content;

import java.util.ArrayList;

public class Tpl10003Content extends TplContent {
    
    public ArticleSingle main_art;
    public ArrayList<ArticleSingle> grid_art_s;
}
