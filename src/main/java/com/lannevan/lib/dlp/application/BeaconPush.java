/*
 * A push record that also carries a Beacon, which is appended to the base toString output and can
 * be serialized to JSON with Gson.
 */
package com.lannevan.lib.dlp.application;

import com.lannevan.lib.dlp.article.content.Beacon;
import com.google.gson.Gson;

/**
 * 碎片推送-Beacon
 *
 */
public class BeaconPush extends Push {

	public Beacon beacon;	//Beacon信息
	
	@Override
	public String toString() {
		return super.toString() + (beacon != null ? beacon.toString() : "null");
	}

	public String getJson() {
		// The JSON is built on the first call and cached in the inherited _json field, so later
		// field changes do not show up in the returned string.
		if (_json == null) {
			Gson gson = new Gson();
			_json = gson.toJson(this, BeaconPush.class);
		}
		return _json;
	}
}
