/*
 * Shows the latest-activities screen: it selects drawer menu entry 1, titles the page and hosts a
 * Tpl10004Fragment in the content frame. The fragment is added under TAG on a fresh start, or
 * found again by TAG after recreation. On both paths it then receives the application's HTTP and
 * image workers, the activity data URL, the host, the jump listener and the loading image.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.os.Bundle;

import com.lannevan.lib.dlp.article.Tpl10004Fragment;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.OnJumpClickListener;
import com.lannevan.proj.baiwankuiyuan.R;

/**
 * 最新活动模块Activity
 * 
 */
public class NewestActivity extends BaseDrawerActivity {

	public final static String TAG = "NewestActivity";
	private BWKYApplication bwkyApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setSelectedMenuIndex(1);
		setNavigationTitle("最新活动");

		Tpl10004Fragment fragment = null;
		if (savedInstanceState != null) {
			fragment = (Tpl10004Fragment) getFragmentManager().findFragmentByTag(TAG);
		} else {
			fragment = new Tpl10004Fragment();
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
		}

		bwkyApplication = (BWKYApplication) getApplication();

		fragment.setHttpWorker(bwkyApplication.getHttpWorker());
		fragment.setImageWorker(bwkyApplication.getImageWorker(getFragmentManager(), null));
		fragment.setDataUrl(bwkyApplication.getActivityUrl());
		fragment.setHost(Configs.HOST);
		fragment.setOnclickListener(new OnJumpClickListener(this));
		fragment.setLoadingImageRes(R.drawable.loading);

	}
}
