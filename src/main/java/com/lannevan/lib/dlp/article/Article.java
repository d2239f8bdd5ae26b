/*
 * Extends the index node with a content body whose type is chosen by the type parameter; the
 * template fragments build it from JSON through a Gson TypeToken for their own content class.
 */
package com.lannevan.lib.dlp.article;

import com.lannevan.lib.dlp.article.content.TplContent;

/**
 * 首页节点 + T_CONTENT 文章
 *
 */
public class Article<T_CONTENT extends TplContent> extends ArticleIndex {

	public T_CONTENT content;	//文章 T_CONTENT
	
	@Override
	public String toString() {
		return String.format("{index: %s, content: %s}", super.toString(), content.toString());
	}
}
