/*
 * Builds relative image paths of the form /img/<id mod 10>/<id>[_suffix].jpg?r=<update time>, so
 * the query value changes whenever the update time does. The four-argument url maps a type and a
 * fraction constant to a numeric scale suffix and falls back to the plain path for any pair it
 * does not list. The JSONObject overloads read the needed keys and return null if one is missing
 * or mistyped.
 */
package com.lannevan.lib.dlp.media;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtils {
	public final static String IMAGE_TYPE_BIG_BACKGROUND = "bbg";
	public final static String IMAGE_TYPE_MAIN = "main";
	public final static String IMAGE_TYPE_SUB_2 = "sub2";
	public final static String IMAGE_TYPE_SUB_4 = "sub4";
	public final static int PERCENT_1_3 = 3;
	public final static int PERCENT_1_4 = 4;
	public final static int PERCENT_1_5 = 5;
	public final static int PERCENT_1_8 = 8;	
	public final static int PERCENT_1_10 = 10;
	
	/**
	 * imageScale goes into the file name, e.g. id 123, scale 2 and time 5 give
	 * "/img/3/123_2.jpg?r=5".
	 */
	private static String urlPostfix(int imageId, long update_time, int imageScale) {
		return String.format("/img/%d/%d_%d.jpg?r=%d", imageId % 10, imageId, imageScale, update_time);
	}
	
	public static String url(int imageId, long update_time) {
		return String.format("/img/%d/%d.jpg?r=%d", imageId % 10, imageId, update_time);
	}
	
	/**
	 * Only sub2 (1/3 to 1/10) and sub4 (1/5 to 1/10) have scaled files, and numbering restarts at
	 * 1 for each type, so sub2 at 1/3 and sub4 at 1/5 both get suffix 1; main, bbg, a null type or
	 * an unlisted fraction give the unscaled path.
	 */
	public static String url(int imageId, long update_time, String type, int percent) {
		if (IMAGE_TYPE_SUB_2.equals(type)) {
			if (PERCENT_1_3 == percent) {
				return urlPostfix(imageId, update_time, 1);
			} else if (PERCENT_1_4 == percent) {
				return urlPostfix(imageId, update_time, 2);
			} else if (PERCENT_1_5 == percent) {
				return urlPostfix(imageId, update_time, 3);
			} else if (PERCENT_1_8 == percent) {
				return urlPostfix(imageId, update_time, 4);
			} else if (PERCENT_1_10 == percent) {
				return urlPostfix(imageId, update_time, 5);
			}
		} else if (IMAGE_TYPE_SUB_4.equals(type)) {
			if (PERCENT_1_5 == percent) {
				return urlPostfix(imageId, update_time, 1);
			} else if (PERCENT_1_8 == percent) {
				return urlPostfix(imageId, update_time, 2);
			} else if (PERCENT_1_10 == percent) {
				return urlPostfix(imageId, update_time, 3);
			}
		}
		
		return url(imageId, update_time);
	}
	
	public static String url(JSONObject image, int percent) {
		int id = 0;
		String type = null;
		long update_time = 0;
		
		try {
			id = image.getInt("id");
			update_time = image.getLong("update_time");
			// type is read even though url may ignore it, so a missing "type" key gives null for
			// any percent.
			type = image.getString("type");
			return url(id, update_time, type, percent);
		} catch (JSONException e) {
			return null;
		}
	}
	
	public static String url(JSONObject image) {
		int id = 0;
		long update_time = 0;
		
		try {
			id = image.getInt("id");
			update_time = image.getLong("update_time");
			return url(id, update_time);
		} catch (JSONException e) {
			return null;
		}
	}
	
	public static String urlSrc(int imageId, long update_time) {
		return String.format("/img/%d/%d_src.jpg?r=%d", imageId % 10, imageId, update_time);
	}
	
	public static String urlSrc(JSONObject image) {
		int id = 0;
		long update_time = 0;
		
		try {
			id = image.getInt("id");
			update_time = image.getLong("update_time");
			return urlSrc(id, update_time);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
