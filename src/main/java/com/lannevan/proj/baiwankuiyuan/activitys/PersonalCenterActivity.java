/*
 * Hosts the personal-center screen: it titles the page and puts a PersonalCenterFragment in the
 * content frame, adding it under TAG on a fresh start and, after recreation, looking up the one
 * restored under that tag.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.os.Bundle;

import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.fragments.PersonalCenterFragment;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity {

	private final String TAG = "PersonalCenterActivity";
	private PersonalCenterFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationTitle("个人中心");

		if (savedInstanceState != null) {
			fragment = (PersonalCenterFragment) getFragmentManager().findFragmentByTag(TAG);
		} else {
			fragment = new PersonalCenterFragment();
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
		}

	}
}
