/*
 * Shows a vertical article list loaded from a URL that activityStart passes in. onCreate takes the
 * URL from the saved state after recreation, or else from the intent. It adds a
 * VerticalArticleListFragment under TAG on a fresh start or looks up the restored one. It then
 * gives the fragment the application's workers, the host, the URL, the jump listener and the
 * loading image. The activity passes itself as the title helper and sets no title of its own, and
 * onSaveInstanceState stores the URL under the same key.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannevan.lib.dlp.article.VerticalArticleListFragment;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.OnJumpClickListener;
import com.lannevan.proj.baiwankuiyuan.R;

/**
 * 分组列表
 */
public class SceneryGroupActivity extends BaseActivity {

	private final String TAG = "SceneryGroupActivity";

	private String detailUrl;

	/**
	 * 启动组列表界面
	 * 
	 * @param fromActivity
	 *            启动activity
	 * @param detailUrl
	 *            组列表url地址
	 */
	public static void activityStart(Context fromActivity, String detailUrl) {
		Intent intent = new Intent(fromActivity, SceneryGroupActivity.class);
		intent.putExtra("detailUrl", detailUrl);
		fromActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VerticalArticleListFragment fragment = new VerticalArticleListFragment();
		// Both paths fall through to the same setters, so a restored fragment is configured again
		// with the saved URL.
		if (savedInstanceState != null) {
			detailUrl = savedInstanceState.getString("detailUrl");
			fragment = (VerticalArticleListFragment) getFragmentManager().findFragmentByTag(TAG);
		} else {
			detailUrl = getIntent().getStringExtra("detailUrl");
			fragment = new VerticalArticleListFragment();
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
		}

		fragment.setHttpWorker(((BWKYApplication) getApplication()).getHttpWorker());
		fragment.setImageWorker(((BWKYApplication) getApplication()).getImageWorker(getFragmentManager(), null));
		fragment.setHost(Configs.HOST);
		fragment.setDataUrl(detailUrl);
		fragment.setOnclickListener(new OnJumpClickListener(this));
		fragment.setNavigationTitleHelper(this);
		fragment.setLoadingImageRes(R.drawable.loading);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("detailUrl", detailUrl);
	}
}
