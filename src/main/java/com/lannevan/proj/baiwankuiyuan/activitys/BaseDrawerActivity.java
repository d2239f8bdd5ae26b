package com.lannevan.proj.baiwankuiyuan.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.R;

/**
 * 带侧边菜单的基础Activity：导航栏左侧为菜单图片，点击显示/隐藏left_drawer（头像与菜单列表）。
 */
public class BaseDrawerActivity extends BaseActivity {

	/**
	 * 菜单项顺序即setSelectedMenuIndex的下标：0 景点介绍，1 最新活动，2 实景导览，3 我的游戏
	 */
	private static final String[] MENU_NAMES = { "景点介绍", "最新活动", "实景导览", "我的游戏" };
	private static final int[] MENU_ICONS = { R.drawable.jdjs, R.drawable.zxhd, R.drawable.sjdl, R.drawable.wdyx };

	private View leftDrawer;
	private ViewGroup menuList;
	/**
	 * -1 表示没有选中的菜单项（首页）
	 */
	private int selectedMenuIndex = -1;

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_base_drawer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		leftDrawer = findViewById(R.id.left_drawer);
		findViewById(R.id.user_head).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftDrawer.setVisibility(View.GONE);
				startActivity(new Intent(BaseDrawerActivity.this, PersonalCenterActivity.class));
			}
		});

		menuList = (ViewGroup) findViewById(R.id.menu_list);
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < MENU_NAMES.length; i++) {
			View item = inflater.inflate(R.layout.menu_item, menuList, false);
			((ImageView) item.findViewById(R.id.icon)).setImageResource(MENU_ICONS[i]);
			((TextView) item.findViewById(R.id.tv)).setText(MENU_NAMES[i]);
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onMenuItemClick(index);
				}
			});
			menuList.addView(item);
		}
	}

	/**
	 * 左侧图片：显示/隐藏侧边菜单
	 */
	@Override
	protected void initNavigationImage() {
		navigationImage.setImageResource(R.drawable.menu_normal);
		navigationImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leftDrawer.setVisibility(leftDrawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * 标记当前界面对应的菜单项，-1 不标记
	 */
	protected void setSelectedMenuIndex(int index) {
		selectedMenuIndex = index;
		for (int i = 0; i < menuList.getChildCount(); i++) {
			menuList.getChildAt(i).setSelected(i == index);
		}
	}

	private void onMenuItemClick(int index) {
		leftDrawer.setVisibility(View.GONE);
		// 当前界面的菜单项只收起菜单
		if (index == selectedMenuIndex) {
			return;
		}

		switch (index) {
		case 0:
			SceneryIntroduceActivity.startActivity(this, ((BWKYApplication) getApplication()).getSceneryTemplateId());
			break;
		case 1:
			startActivity(new Intent(this, NewestActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, ARActivity.class));
			break;
		case 3:
			GameTipsActivity.startActivity(this, GameTipsActivity.TIPS_GET_SEED);
			break;
		}
	}
}
