package com.lannevan.proj.baiwankuiyuan.activitys;

import android.os.Bundle;

import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.fragments.FavouriteListFragment;

/**
 * 我的收藏
 */
public class FavouriteActivity extends BaseActivity {

	private final String TAG = "FavouriteActivity";
	private FavouriteListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationTitle("我的收藏");

		// The fragment manager restores the fragment under TAG on recreation, so it is looked up
		// rather than added again.
		if (savedInstanceState != null) {
			fragment = (FavouriteListFragment) getFragmentManager().findFragmentByTag(TAG);
		} else {
			fragment = new FavouriteListFragment();
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
		}

	}
}
