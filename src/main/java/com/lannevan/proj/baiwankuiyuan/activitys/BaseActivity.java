package com.lannevan.proj.baiwankuiyuan.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevan.lib.dlp.article.INavigationTitleHelper;
import com.lannevan.proj.baiwankuiyuan.R;

/**
 * 带顶部导航栏的基础Activity：返回图片、标题、右侧图片（默认隐藏），其下为content_frame。
 */
public class BaseActivity extends Activity implements INavigationTitleHelper {

	protected ImageView navigationImage;
	private TextView navigationTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentLayoutId());

		navigationTitle = (TextView) findViewById(R.id.title);
		navigationImage = (ImageView) findViewById(R.id.menu);
		initNavigationImage();
	}

	/**
	 * 内容布局，须含top_navigation与content_frame
	 */
	protected int getContentLayoutId() {
		return R.layout.activity_base;
	}

	/**
	 * 左侧图片：返回
	 */
	protected void initNavigationImage() {
		navigationImage.setImageResource(R.drawable.fanhui);
		navigationImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setNavigationTitle(String title) {
		navigationTitle.setText(title);
	}
}
