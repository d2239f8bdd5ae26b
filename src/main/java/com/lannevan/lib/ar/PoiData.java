/*
 * Copies the fields a Poi reads out of an ArPoi: its location, a name taken from that location,
 * the article, and a logo URL built from the article and the given url; mInfo starts null.
 */
package com.lannevan.lib.ar;

import com.lannevan.lib.dlp.application.ArPoi;
import com.lannevan.lib.dlp.article.ArticleIndex;
import com.lannevan.lib.dlp.article.content.Location;

public class PoiData {

	protected static final String TAG = "PoiData";
	
	protected static final String VER = "1.0.0";
	protected static final String LOG_TAG = TAG + VER;
	
	public Location mLocation;
	public String mName;
	public ArticleIndex mArticle;
	public String mInfo;
	public String mLogoUrl;

	public PoiData(ArPoi arpoi, String url) {
		mLocation = arpoi.location;
		mName = arpoi.location.name;
		mInfo = null;
		mLogoUrl = arpoi.article.subCoverUrl(url);
		mArticle = arpoi.article;
	}
	
}
