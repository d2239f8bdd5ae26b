/*
 * Pairs a list of images with the index of one entry in it; Tpl10002Fragment tags each carousel
 * view with one so a click handler can reach the full list and the tapped position.
 */
package com.lannevan.lib.dlp.article;

import com.lannevan.lib.dlp.article.content.ImageSingle;

import java.util.ArrayList;

/**
 * 图片按序列保存
 * 
 */
public class SrcImages {
	public int position;
	public ArrayList<ImageSingle> srcImgs;
	
	public SrcImages(int position, ArrayList<ImageSingle> srcImgs) {
		this.position = position;
		this.srcImgs = srcImgs;
	}
}
