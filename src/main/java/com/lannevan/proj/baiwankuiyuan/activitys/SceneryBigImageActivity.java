/*
 * Full-screen browser for a list of scenery images. The static activityStart turns ImageSingle
 * entries into URL strings, drops entries without an image, shifts the start index to match and
 * passes both as intent extras. onCreate reads the list and the start index from the saved state
 * if there is one, otherwise from the intent. It then builds one load request per URL, sized to
 * half the screen, and hands them to an ImageBrowseFragment kept under TAG. onSaveInstanceState
 * writes the same two keys back so that recreation restores them.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lannevan.lib.dlp.article.content.ImageSingle;
import com.lannevan.lib.image.ImageLoadParams;
import com.lannevan.lib.ui.fragment.ImageBrowseFragment;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.R;

import java.util.ArrayList;

public class SceneryBigImageActivity extends Activity {

	private String TAG = "SceneryBigImageActivity";

	private ArrayList<String> bigImgs;

	private int startPosition;

	/**
	 * 启动图片浏览
	 * @param fromActivity
	 *            启动activity
	 * @param bigImgs
	 *            图片列表
	 * @param startPosition
	 *            启动索引
	 */
	public static void activityStart(Context fromActivity, ArrayList<ImageSingle> bigImgs, int startPosition) {
		Intent intent = new Intent(fromActivity, SceneryBigImageActivity.class);
		ArrayList<String> bigImgUrls = new ArrayList<String>();
		for (ImageSingle imageSingle : bigImgs) {
			// An entry without an image is left out; one before the start moves the start back.
			if (imageSingle == null || imageSingle.image == null) {
				// Only a skipped entry before the start shifts it. For entries A, null, B with
				// start 2: at the null entry the list size is 1 < 2, so start becomes 1 and B
				// lands at index 1. A null entry at the start itself leaves start unchanged, so
				// start then points at the next entry that is kept.
				if (bigImgUrls.size() < startPosition) {
					startPosition--;
				}
				continue;
			}
			bigImgUrls.add(imageSingle.image.urlSrc(Configs.HOST));
		}

		intent.putStringArrayListExtra("bigImgs", bigImgUrls);
		intent.putExtra("startPosition", startPosition);

		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_framelayout);

		if (savedInstanceState != null) {
			startPosition = savedInstanceState.getInt("startPosition");
			bigImgs = savedInstanceState.getStringArrayList("bigImgs");
		} else {
			startPosition = getIntent().getIntExtra("startPosition", 0);
			bigImgs = getIntent().getStringArrayListExtra("bigImgs");
		}

		ImageBrowseFragment fragment = new ImageBrowseFragment();
		// After recreation the browser restored under TAG is reused, and its worker, list and
		// start index are set again below on both paths.
		if (savedInstanceState != null) {
			fragment = (ImageBrowseFragment) getFragmentManager().findFragmentByTag(TAG);
		} else {
			fragment = new ImageBrowseFragment();
			getFragmentManager().beginTransaction().add(R.id.content, fragment, TAG).commit();
		}
		fragment.setImageWorker(((BWKYApplication) getApplication()).getImageWorker(getFragmentManager(), null));

		fragment.setImageList(getImageList(bigImgs));
		fragment.setStartPostion(startPosition);
		fragment.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
		fragment.setLoadingImageRes(R.drawable.loading);
	}

	private ArrayList<ImageBrowseFragment.ImageParams> getImageList(ArrayList<String> bigImgs) {

		int count = bigImgs.size();

		DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();

		ArrayList<ImageBrowseFragment.ImageParams> imageList = new ArrayList<ImageBrowseFragment.ImageParams>(count);

		for (int i = 0; i < count; i++) {
			ImageLoadParams params = ImageLoadParams.HttpLoadParams(this, bigImgs.get(i));
			// The requested decode size is half of each screen dimension, e.g. 540 by 960 on a
			// 1080 by 1920 screen, and each entry gets an empty caption.
			params.setReqSize(mDisplayMetrics.widthPixels / 2, mDisplayMetrics.heightPixels / 2);
			imageList.add(new ImageBrowseFragment.ImageParams(params, ""));
		}
		return imageList;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is handled on key-up: the activity finishes with a slide transition and the event
		// is reported as consumed, while every other key goes to the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("bigImgs", bigImgs);
		outState.putInt("startPosition", startPosition);
	}

}
