/*
 * Index node of an article: its id, template, title, digest, covers, update time and remarks. It
 * can be read from the json column of a database cursor row, serialized back to JSON with a
 * per-instance cache, and used to build cover, JSON and HTML URLs against a given host.
 */
package com.lannevan.lib.dlp.article;

import android.database.Cursor;

import com.lannevan.lib.dlp.media.Image;
import com.lannevan.lib.utils.CursorUtils;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 首页节点
 *
 */
public class ArticleIndex {
	
	private String _json;

	public int template_id;		//文章模板id
	
	public int id;		//文章id
	
	public String title;		//文章标题
	
	public String digest;		//摘要
	
	public Image cover;		//封面
	
	public long update_time;	//Unix 时间戳 更新时间
	
	public HashMap<String, String> remark;
	
	public Image sub_cover;
	
	/**
	 * Reads the row's json column and deserializes it with Gson; a row whose json value is null
	 * yields null rather than an empty object.
	 */
	public static ArticleIndex parse(Cursor cursor) {
		CursorUtils cu = new CursorUtils(cursor);
		String json = cu.getString("json");
		if (json == null) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(json, ArticleIndex.class); 
	}
	
	public String getJson() {
		// Serialized once per instance; field edits after the first call do not change the
		// returned string.
		if (_json == null) {
			Gson gson = new Gson();
			_json = gson.toJson(this, ArticleIndex.class);
		}
		return _json;
	}
	
	public String coverUrl(String host) {
		// cover and sub_cover are used without null checks, so these URL helpers throw when the
		// image is absent.
		return cover.url(host);
	}
	
	public String subCoverUrl(String host) {
		return sub_cover.url(host);
	}

	public String subCoverThumbUrl(String host) {
		return sub_cover.urlThumb(host);
	}
	
	public String jsonUrl(String host) {
		// Files are bucketed by the last digit of the id: id 1234 with update_time 99 gives
		// host/art/v1/4/1234.json?update_time=99, and the query string changes whenever the update
		// time does.
		return host + "/art/v1/" + id%10 + "/" + id + ".json?update_time=" + update_time;
	}
	
	public String htmlUrl(String host) {
		// Same path scheme as jsonUrl with an .html extension.
		return host + "/art/v1/" + id%10 + "/" + id + ".html?update_time=" + update_time;
	}
	
	@Override
	public String toString() {
		// cover and sub_cover are passed to %s, so a null image prints as null here instead of
		// throwing.
		return String.format("{template_id: %d, id: %d, title: %s, digest: %s, cover: %s, sub_cover: %s, update_time: %d}",
				template_id, id, title, digest, cover, sub_cover, update_time);
	}
}
