/*
 * Shows pages in a full-screen ViewPager, with a centred row of small square indicators overlaid
 * at the bottom. setPagerAdapter installs an adapter and rebuilds one indicator per page,
 * highlighting the first. onPageSelected then moves the highlight, so it must only run after an
 * adapter has been set. Click events on views that use this activity as their listener are passed
 * to onPageClick with the position read from the view's tag.
 */
package com.lannevan.lib.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class ImagePagerActivity extends ImageActivity implements ViewPager.OnPageChangeListener ,View.OnClickListener{
	private ViewPager mViewPager = null ;
	private LinearLayout mHintBox = null ;
	private LinearLayout.LayoutParams mHintLayoutParams = null ;
	private Drawable mHintNormal = new ColorDrawable(Color.BLUE);
	private Drawable mHintFocus = new ColorDrawable(Color.GREEN);
	/**
	 * -1 means no indicator is highlighted yet; otherwise it is the index in mHintList that
	 * currently shows mHintFocus.
	 */
	private int mLastFocusPosition = -1 ;
	private ArrayList<ImageView> mHintList; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FrameLayout fl = new FrameLayout(this);
		
		mViewPager = new ViewPager(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(lp);
		mViewPager.setOnPageChangeListener(this);
		fl.addView(mViewPager);
		
		mHintBox = new LinearLayout(this);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 10 ;
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL ;
		mHintBox.setLayoutParams(lp);
		fl.addView(mHintBox);
		
		// Sizes and margins are raw pixels, and one params object is shared by every indicator.
		mHintLayoutParams = new LinearLayout.LayoutParams(20,20);
		mHintLayoutParams.leftMargin = 10 ;
		mHintLayoutParams.rightMargin = 10 ;
		setContentView(fl);
	}
	
	public void setPagerAdapter(PagerAdapter pagerAdapter){
		mViewPager.setAdapter(pagerAdapter);
		initHints();
	}
	
	private void initHints(){
		mHintBox.removeAllViews();
		if( mHintList == null ){
			mHintList = new ArrayList<ImageView>();
		}else{
			mHintList.clear();
		}
		// A new adapter starts the pager again at its first page.
		mLastFocusPosition = -1 ;
		
		// Requires a non-null adapter. With a count of 0, no indicators are added and
		// mLastFocusPosition stays -1.
		int size = mViewPager.getAdapter().getCount() ;
		for(int i = 0 ; i < size ; i++ ){
			ImageView view = new ImageView(this);
			view.setLayoutParams(mHintLayoutParams);
			// The first iteration sets mLastFocusPosition to 0, so only index 0 gets mHintFocus
			// and every later index gets mHintNormal.
			if( mLastFocusPosition == -1 ){
				mLastFocusPosition = i ;
				view.setImageDrawable(mHintFocus);
			}else if( mLastFocusPosition == i ){
				view.setImageDrawable(mHintFocus);
			}else{
				view.setImageDrawable(mHintNormal);
			}
			mHintBox.addView(view);
			mHintList.add(view);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		// Indicator indices match page positions because initHints adds exactly one per page, in
		// order.
		mHintList.get(mLastFocusPosition).setImageDrawable(mHintNormal);
		mHintList.get(position).setImageDrawable(mHintFocus);
		mLastFocusPosition = position ;
	}

	@Override
	public void onClick(View v) {
		// The clicked view must carry an Integer tag holding its position. A null tag throws a
		// NullPointerException on unboxing, and any other type throws a ClassCastException.
		int position = (Integer)v.getTag();
		onPageClick(v,position);		
	}
	
	protected void onPageClick(View v,int position){
		Toast.makeText(this, "onClick " + position, Toast.LENGTH_SHORT).show();
	}
}
