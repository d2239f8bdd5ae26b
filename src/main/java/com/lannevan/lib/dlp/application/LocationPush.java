/*
 * A push record that also carries a location point, which is appended to the base toString output
 * and can be serialized to JSON with Gson.
 */
package com.lannevan.lib.dlp.application;

import com.lannevan.lib.dlp.article.content.Location;
import com.google.gson.Gson;

/**
 * 碎片推送-定位点
 *
 */
public class LocationPush extends Push {
	
	public Location location;	//定位点坐标
	
	@Override
	public String toString() {
		return super.toString() + (location != null ? location.toString() : "null");
	}

	public String getJson() {
		// Serialized once and cached in the inherited _json field, so edits after the first call
		// are not reflected.
		if (_json == null) {
			Gson gson = new Gson();
			_json = gson.toJson(this, LocationPush.class);
		}
		return _json;
	}
}
