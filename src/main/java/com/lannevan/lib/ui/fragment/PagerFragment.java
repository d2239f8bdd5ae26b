package com.lannevan.lib.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts a single ViewPager built in code. The adapter must be set before onCreateView, because it
 * is applied only once at creation.
 */
public class PagerFragment extends Fragment {

	/**
	 * The tag spells "Paper", not "Pager"; anything matching on this string must use it as
	 * written.
	 */
	public static final String TAG = "PaperFragment";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = "TAG:1.0.0";

	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;

	public PagerFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mViewPager = new ViewPager(getActivity());
		mViewPager.setAdapter(mPagerAdapter);
		return mViewPager;
	}

	/**
	 * Get the widget. ViewPager.
	 * 
	 * @return ViewPager
	 */
	public ViewPager getViewPager() {
		return mViewPager;
	}

	/**
	 * Set the Adapter for ViewPager. PagerAdapter.
	 * 
	 * @param pagerAdapter
	 * @return void
	 */
	public void setPagerAdapter(PagerAdapter pagerAdapter) {
		mPagerAdapter = pagerAdapter;
	}

	/**
	 * Get the Adapter from ViewPager. PagerAdapter.
	 * 
	 * @return PagerAdapter
	 */
	public PagerAdapter getPagerAdapter() {
		return mPagerAdapter;
	}

	/**
	 * Display a view with the giving position. int.
	 * 
	 * @param position The position of the view in PagerAdapter.
	 * @param isSmoothScroll Smooth scroll when true.
	 * @return void
	 */
	public void setCurrnetItem(int position, boolean isSmoothScroll) {
		// Valid only after onCreateView; before that mViewPager is null.
		mViewPager.setCurrentItem(position, isSmoothScroll);
	}

}
