/*
 * Application configuration: a JSON format version, a static file host, and two string-keyed maps
 * of named, tagged nodes, one holding article index nodes and one holding update times. Node and
 * its two subclasses are inner, non-static classes, so each node instance belongs to an enclosing
 * Config.
 */
package com.lannevan.lib.dlp.application;

import com.lannevan.lib.dlp.article.ArticleIndex;

import java.util.HashMap;

/**
 * 应用配置
 *
 */
public class Config {
	
	/**
	 * 文章节点
	 *
	 */
	public class NodeArticle extends Node {
		public ArticleIndex article;		//文章首页节点
		
		@Override
		public String toString() {
			// The article is dereferenced without a null check, so a node without an article
			// throws here, while a null tag or name prints as null.
			return String.format(
					"{tag: %s, name: %s, article: %s}",
					tag, name, article.toString()
					);
		}
	}
	
	/**
	 * 更新时间节点
	 */
	public class NodeUpdateTime extends Node {
		public int update_time;	//更新时间
		
		@Override
		public String toString() {
			return String.format(
					"{tag: %s, name: %s, update_time: %d}",
					tag, name, update_time
					);
		}
	}
	
	public abstract class Node {
		public String tag;		//节点'tag'
		public String name;		//节点名称
	}

	//--------------------------- Config节点		------------------------------------
	
	public int format_version;			//Json格式版本

	public String static_host;		//静态文件主机
	
	public HashMap<String, NodeArticle> list_article;		//文章列表
	
	public HashMap<String, NodeUpdateTime> list_update_time;		//更新时间列表
}
