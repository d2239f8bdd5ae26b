/*
 * Scenery introduction screen in the drawer: it selects menu entry 0, titles the page, shows a
 * play button that opens NetVideoActivity and hosts a template fragment chosen by templateId.
 * startActivity puts the id in the intent. onCreate reads it from the saved state when recreated,
 * or else from the intent, and onSaveInstanceState writes it back. The fragment loads its content
 * from the application's scenery URL.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lannevan.lib.dlp.article.Tpl10007Fragment;
import com.lannevan.lib.dlp.article.Tpl10008Fragment;
import com.lannevan.lib.dlp.article.TplFragment;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.OnJumpClickListener;
import com.lannevan.proj.baiwankuiyuan.R;

public class SceneryIntroduceActivity extends BaseDrawerActivity {

	private final String TAG = "SceneryIntroduceActivity";
	private BWKYApplication bwkyApplication;
	private ImageView play;
	private int templateId;

	public static void startActivity(Context fromActivity, int templateId) {
		Intent intent = new Intent(fromActivity, SceneryIntroduceActivity.class);
		intent.putExtra("templateId", templateId);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setSelectedMenuIndex(0);
		setNavigationTitle("景点介绍");

		bwkyApplication = ((BWKYApplication) getApplication());

		// The play button is wired before the template check, so it works even when no fragment is
		// created below.
		play = (ImageView) findViewById(R.id.right_img);
		play.setImageResource(R.drawable.play);
		play.setVisibility(View.VISIBLE);
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SceneryIntroduceActivity.this, NetVideoActivity.class);
				startActivity(intent);
			}
		});

		TplFragment fragment = null;
		if (savedInstanceState != null) {
			templateId = savedInstanceState.getInt("templateId");
			fragment = (TplFragment) getFragmentManager().findFragmentByTag(TAG);
			if (fragment == null) {
				return;
			}
		} else {
			templateId = getIntent().getIntExtra("templateId", 0);
			// 10007 and 10008 map to their template fragments, and any other id, including the
			// default 0, returns without adding a fragment. After recreation, a missing fragment
			// under TAG also returns early.
			if (templateId == 10007) {
				fragment = new Tpl10007Fragment();
			} else if (templateId == 10008) {
				fragment = new Tpl10008Fragment();
			} else {
				return;
			}
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
		}

		fragment.setHttpWorker(bwkyApplication.getHttpWorker());
		fragment.setImageWorker(bwkyApplication.getImageWorker(getFragmentManager(), null));
		fragment.setHost(Configs.HOST);
		fragment.setDataUrl(bwkyApplication.getSceneryUrl());
		fragment.setOnclickListener(new OnJumpClickListener(this));
		fragment.setLoadingImageRes(R.drawable.loading);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("templateId", templateId);
	}
}
