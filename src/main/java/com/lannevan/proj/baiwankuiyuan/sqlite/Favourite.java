/*
 * Pairs a favourite entry with the ArticleIndex that DBManager.queryFavourite looks up for it.
 */
package com.lannevan.proj.baiwankuiyuan.sqlite;

import com.lannevan.lib.dlp.article.ArticleIndex;

public class Favourite {

	public ArticleIndex article;

	public Favourite(ArticleIndex article) {

		this.article = article;

	}

}
