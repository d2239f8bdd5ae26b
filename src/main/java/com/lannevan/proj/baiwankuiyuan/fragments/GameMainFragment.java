/*
 * Shows the game screen with four action buttons: water, fertilize, disinsection and weed. One
 * click listener handles all four. For each action, the first click opens GameTipsActivity with
 * that action's tip type while the application's "first" flag is still set. Later clicks run the
 * matching do method, which shows a toast and clears that flag. Only the do methods clear a flag,
 * so the tip keeps appearing until the action has run once.
 */
package com.lannevan.proj.baiwankuiyuan.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.activitys.GameTipsActivity;

public class GameMainFragment extends Fragment {
	private BWKYApplication bwkyApplication;
	private ImageView water;
	private ImageView fertilize;
	private ImageView disinsection;
	private ImageView weed;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application object holds the four first-time flags, so they outlive this fragment.
		bwkyApplication = (BWKYApplication) getActivity().getApplication();
		
		View view = inflater.inflate(R.layout.activity_game_main, null);
		water = (ImageView) view.findViewById(R.id.water);
		fertilize = (ImageView) view.findViewById(R.id.fertilize);
		disinsection = (ImageView) view.findViewById(R.id.disinsection);
		weed = (ImageView) view.findViewById(R.id.weed);
		
		water.setOnClickListener(mOnClickListener);
		fertilize.setOnClickListener(mOnClickListener);
		disinsection.setOnClickListener(mOnClickListener);
		weed.setOnClickListener(mOnClickListener);
		
		return view;
	}
	
	/**
	 * The clicked view is matched by reference against the four stored ImageViews.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// -1 marks "no tip to show". Only a first-time click replaces it.
			int tipsType = -1;
			
			// 第一次操作时先显示对应的提示页面
			if (v == water) {
				if (bwkyApplication.getFirstWater()) {
					tipsType = GameTipsActivity.TIPS_WATER; // 浇水提示
				} else {
					doWater();
				}
			} else if (v == fertilize) {
				if (bwkyApplication.getFirstFertilize()) {
					tipsType = GameTipsActivity.TIPS_FERTILIZE; // 施肥提示
				} else {
					doFertilize();
				}
			} else if (v == disinsection) {
				if (bwkyApplication.getFirstDisinsection()) {
					tipsType = GameTipsActivity.TIPS_DISINSECTION; // 除虫提示
				} else {
					doDisinsection();
				}
			} else if (v == weed) {
				if (bwkyApplication.getFirstWeed()) {
					tipsType = GameTipsActivity.TIPS_WEED; // 除草提示
				} else {
					doWeed();
				}
			}
			
			if (tipsType != -1) {
				// The tip screen is opened through the host activity. GameTipsFragment puts the
				// tip type in its result intent under mTipsType.
				GameTipsActivity.startActivityForResult(getActivity(), tipsType);
			}
		}
		
	};
	
	/**
	 * Each do method clears its own flag after the toast, so the next click on that button skips
	 * the tip.
	 */
	public void doWater() {
		Toast.makeText(getActivity(), "doWater", Toast.LENGTH_SHORT).show();
		
		bwkyApplication.setFirstWater(false);
	}
	
	public void doFertilize() {
		Toast.makeText(getActivity(), "doFertilize", Toast.LENGTH_SHORT).show();
		
		bwkyApplication.setFirstFertilize(false);
	}
	
	public void doDisinsection() {
		Toast.makeText(getActivity(), "doDisinsection", Toast.LENGTH_SHORT).show();
		
		bwkyApplication.setFirstDisinsection(false);
	}
	
	public void doWeed() {
		Toast.makeText(getActivity(), "doWeed", Toast.LENGTH_SHORT).show();
		
		bwkyApplication.setFirstWeed(false);
	}
}
