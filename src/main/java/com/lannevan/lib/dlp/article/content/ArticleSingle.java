/*
 * Wraps one article index and prints it as {article: ...}.
 */
package com.lannevan.lib.dlp.article.content;

import com.lannevan.lib.dlp.article.ArticleIndex;

public class ArticleSingle {
    public ArticleIndex article;
    
    public String toString() {
	return String.format("{article: %s}", article.toString());
    }
}
