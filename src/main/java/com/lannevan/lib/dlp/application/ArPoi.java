/*
 * Pairs an article's index node with a coordinate; toString calls toString on both fields
 * directly, so a null article or location throws NullPointerException.
 */
package com.lannevan.lib.dlp.application;

import com.lannevan.lib.dlp.article.ArticleIndex;
import com.lannevan.lib.dlp.article.content.Location;

/**
 * AR POI 节点
 *
 */
public class ArPoi {
	
	public ArticleIndex article;	//文章首页节点

	public Location location;			//坐标信息
	
	@Override
	public String toString() {
		return String.format("{article: %s, location: %s}", article.toString(), location.toString());
	}
}
