/*
 * Static helpers that read text and image nodes out of org.json objects, logging each
 * JSONException under TAG and returning null rather than throwing. Each tag variant first steps
 * into the named child and then hands it to the single-node variant, so a failure at either level
 * yields null.
 */
package com.lannevan.lib.dlp.article.utils;

import android.util.Log;

import com.lannevan.lib.dlp.article.content.ArticleMulti;
import com.lannevan.lib.dlp.article.content.Location;
import com.lannevan.lib.dlp.media.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "JsonUtils";
    
    /**
     * Expects node shaped as {"text": {"content": ...}}; a missing text object or content key is
     * logged and yields null.
     */
    public static String parseText(JSONObject node) {
	String text = null;
	try {
	    JSONObject textObj = node.getJSONObject("text");
	    text = textObj.getString("content");
	} catch(JSONException e) {
	    Log.e(TAG, "parseText---" + e.toString());
	}
	return text;
    }
    
    /**
     * With tag "body" this reads content.body.text.content; a missing tag child is logged here,
     * while deeper failures are logged inside parseText(node).
     */
    public static String parseText(JSONObject content, String tag) {
	String text = null;
	try {
	    JSONObject textObj = content.getJSONObject(tag);
	    text = parseText(textObj);
	} catch(JSONException e) {
	    Log.e(TAG, "parseText---" + e.toString());
	}
	return text;
    }
    
    public static Image parseImage(JSONObject imageNode) {
	Image image = null;
	try {
	    // only checks that the "image" node exists; no Image is built yet
	    imageNode.getJSONObject("image");
	} catch(JSONException e) {
	    Log.e(TAG, "parseImage---" + e.toString());
	}
	return image;
    }
    
    public static Image parseImage(JSONObject content, String tag) {
	Image image = null;
	try {
	    JSONObject imageNode = content.getJSONObject(tag);
	    image = parseImage(imageNode);
	} catch(JSONException e) {
	    Log.e(TAG, "parseImage---" + e.toString());
	}
	return image;
    }
    
    public static Image[] parseImages(JSONObject content, String tag) {
	Image[] images = null;
	try {
	    // If tag is missing or not an array, or any element is not an object, the whole result is
	    // null rather than a partial array; an empty array gives a zero-length result.
	    JSONArray imageNodes = content.getJSONArray(tag);
	    images = new Image[imageNodes.length()];
	    for(int i=0; i<images.length; i++) {
		images[i] = parseImage(imageNodes.getJSONObject(i));
	    }
	} catch(JSONException e) {
	    Log.e(TAG, "parseImages---" + e.toString());
	    images = null;
	}
	return images;
    }
    
    public static Location parseLocation(JSONObject locationParent) {
	return null;
    }
    
    public static ArticleMulti parseArticleMulti(JSONObject content, String tag,
	    boolean needDetail) {
	return null;
    }
    
    public static ArticleMulti[] parseArticleMultis(JSONObject content, String tag,
	    boolean needDetail) {
	return null;
    }
}
