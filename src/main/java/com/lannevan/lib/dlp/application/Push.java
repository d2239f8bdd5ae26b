/*
 * Base push record holding an id, title, status, a count limit, the linked article and a date
 * window, plus a JSON cache that the subclasses fill in their own getJson.
 */
package com.lannevan.lib.dlp.application;

import com.lannevan.lib.dlp.article.ArticleIndex;
import com.lannevan.lib.dlp.article.content.BeginEndDate;

/**
 * 碎片推送
 *
 */
public class Push {

	public int id;							//id
	
	public String name;						//标题
	
	public String status;					//状态
	
	public int count_constraint;			//数量限制
	
	public ArticleIndex article;			//文章节点
	
	public BeginEndDate date;				//推送日期
	
	/**
	 * Stays null until a subclass getJson runs, then holds that subclass's serialized form.
	 */
	protected String _json;
	
	@Override
	public String toString() {
		// article is used without a null check and throws when absent, while a null date prints as
		// null.
		return String.format("{id: %d, name: %s, status: %s, count_constrait: %d, article: %s, date: %s}",
				id, name, status, count_constraint, article.toString(), (date != null ? date.toString() : "null"));
	}
}
