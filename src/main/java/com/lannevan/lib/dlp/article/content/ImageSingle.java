/*
 * Wraps one Image and prints it as {image: ...}, so image must be set.
 */
package com.lannevan.lib.dlp.article.content;

import com.lannevan.lib.dlp.media.Image;

public class ImageSingle {
    public Image image;
    
    public String toString() {
	return String.format("{image: %s}", image.toString());
    }
}
