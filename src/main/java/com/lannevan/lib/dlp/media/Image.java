/*
 * Holds an image's id, type and update time and turns them into relative URLs from ImageUtils,
 * each prefixed by the caller's urlHead.
 */
package com.lannevan.lib.dlp.media;

public class Image {
	protected static final String VER = "1.0.0";
	protected static final String TAG = "Image";
	protected static final String LOG_TAG = TAG + VER;
	
	public int id = 0;
	public String type = null;
	public long update_time = 0;
	
	public Image(
		int id,
		String type,
		long update_time
	) {
		this.id = id;
		this.type = type;
		this.update_time = update_time;
	}
	
	public String url(String urlHead) {
		return urlHead + ImageUtils.url(id, update_time);
	}
	
	public String urlThumb(String urlHead) {
		// sub2 at 1/8 maps to scale suffix 4, e.g. id 57 with time 9 gives "/img/7/57_4.jpg?r=9".
		return urlHead + ImageUtils.url(id, update_time, ImageUtils.IMAGE_TYPE_SUB_2, ImageUtils.PERCENT_1_8);
	}
	
	public String urlSrc(String urlHead) {
		return urlHead + ImageUtils.urlSrc(id, update_time);
	}
	
	@Override
	public String toString() {
		return String.format(
				"{id: %d, type: %s, update_time: %d}", 
				id, type, update_time
			);
	}
}
