/*
 * Settings screen: it titles the page and puts a SettingFragment in the content frame, adding it
 * under TAG on a fresh start and reusing the one restored under that tag after recreation.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.os.Bundle;

import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.fragments.SettingFragment;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {

	private final String TAG = "SettingActivity";
	private SettingFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationTitle("设置");

		if (savedInstanceState != null) {
			fragment = (SettingFragment) getFragmentManager().findFragmentByTag(TAG);
		} else {
			fragment = new SettingFragment();
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
		}

	}
}
