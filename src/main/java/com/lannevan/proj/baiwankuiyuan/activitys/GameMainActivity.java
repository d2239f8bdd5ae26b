package com.lannevan.proj.baiwankuiyuan.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.fragments.GameMainFragment;

/**
 * 我的游戏：游戏主界面，右侧图片打开游戏规则，储物室图标打开储物室。
 */
public class GameMainActivity extends BaseActivity {

	private final String TAG = "GameMainActivity";
	private GameMainFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationTitle("我的游戏");

		ImageView rule = (ImageView) findViewById(R.id.right_img);
		rule.setImageResource(R.drawable.index);
		rule.setVisibility(View.VISIBLE);
		rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GameMainActivity.this, GameRuleActivity.class));
			}
		});

		if (savedInstanceState != null) {
			fragment = (GameMainFragment) getFragmentManager().findFragmentByTag(TAG);
		} else {
			fragment = new GameMainFragment();
			getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The storage icon belongs to the fragment's layout, whose view exists from onStart on.
		findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(GameMainActivity.this, GameStorageActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode != GameTipsActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}

		// The tips page returns its type under "mTipsType"; its button runs that action.
		switch (data.getIntExtra("mTipsType", 0)) {
		case GameTipsActivity.TIPS_WATER:
			fragment.doWater();
			break;
		case GameTipsActivity.TIPS_FERTILIZE:
			fragment.doFertilize();
			break;
		case GameTipsActivity.TIPS_DISINSECTION:
			fragment.doDisinsection();
			break;
		case GameTipsActivity.TIPS_WEED:
			fragment.doWeed();
			break;
		}
	}
}
