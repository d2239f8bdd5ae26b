/*
 * Catalog record with a JSON factory and a brace-style toString.
 */
package com.lannevan.lib.dlp.article.content;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Catalog {

    public static final String VER = "1.0.0";
    public static final String TAG = "Catalog";
    public static final String LOG_TAG = TAG + VER;

    public int id;
    public String name;
    public int parent_id;
    public int template_id;

    public Catalog(int id, String name) {
	this.id = id;
	this.name = name;
    }

    public static Catalog parse(JSONObject c) {
	// Only id and name are read, so parent_id and template_id stay 0; if either key is missing or
	// has the wrong type, the error is logged and null is returned, so callers must check for
	// null.
	try {
	    int id = c.getInt("id");
	    String name = c.getString("name");
	    return new Catalog(id, name);

	} catch (JSONException e) {
	    Log.e(LOG_TAG, "build catalog fail - " + e);
	}

	return null;
    }

    @Override
    public String toString() {
	return String.format(
		"{id: %d, name: %s, parent_id: %d, template_id: %d}", id, name,
		parent_id, template_id);
    }
}
