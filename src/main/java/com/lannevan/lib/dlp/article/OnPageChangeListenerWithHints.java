/*
 * Keeps a row of indicator images in step with a ViewPager's selected page and, when an
 * ImageWorker is given, pauses image loading while the user drags. On each page selection the
 * previously focused hint gets the normal image and the new one gets the focus image; the hint
 * list needs an entry for every page index that can be selected.
 */
package com.lannevan.lib.dlp.article;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.lannevan.lib.image.ImageWorker;

import java.util.ArrayList;

public class OnPageChangeListenerWithHints implements ViewPager.OnPageChangeListener {

	protected ArrayList<ImageView> mHints;
	protected int mHintResId;
	protected int mHintFocusResId;

	/**
	 * Starts at 0, matching a pager that opens on its first page, so the first selection resets
	 * hint 0 before focusing the new page.
	 */
	protected int mLastPosition;
	
	protected ImageWorker mImageWorker;
	
	/**
	 * 构造函数
	 * 
	 * @param hints
	 *            指示符ImageView数组
	 * @param hintResId
	 *            普通时的指示图片
	 * @param hintFocusResId
	 *            活动时的指示图片
	 */
	public OnPageChangeListenerWithHints(ArrayList<ImageView> hints, int hintResId, int hintFocusResId) {
		// Without an ImageWorker, scroll state changes have no effect and only the hints are
		// updated.
		this(hints, hintResId, hintFocusResId, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param hints
	 *            指示符ImageView数组
	 * @param hintResId
	 *            普通时的指示图片
	 * @param hintFocusResId
	 *            活动时的指示图片
	 * @param imageWorker			图片加载工作者
	 */
	public OnPageChangeListenerWithHints(ArrayList<ImageView> hints, int hintResId, int hintFocusResId, ImageWorker imageWorker) {
		mHints = hints;
		mHintResId = hintResId;
		mHintFocusResId = hintFocusResId;
		mImageWorker = imageWorker;
	}

	/**
	 * 设置指示图标
	 * 
	 * @param position
	 */
	protected void setupHints(int position) {
		// Restores the previously focused hint before the new one is marked, so at most one hint
		// shows the focus image.
		if (mLastPosition >= 0) {
			ImageView hint = mHints.get(mLastPosition);
			hint.setImageResource(mHintResId);
		}
		ImageView hintContent = mHints.get(position);
		hintContent.setImageResource(mHintFocusResId);
		mLastPosition = position;
	}
	
	/**
	 * Index of the hint that currently shows the focus image.
	 */
	public int getLastPosition() {
		return mLastPosition;
	}

	@Override
	public void onPageScrollStateChanged(int scrollState) {
		if (mImageWorker != null) {
			// Only dragging pauses loading; idle and settling both resume it, so images load again
			// as soon as the finger lifts.
			if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
				mImageWorker.setPauseWork(true);
			} else {
				mImageWorker.setPauseWork(false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setupHints(position);
	}
}
