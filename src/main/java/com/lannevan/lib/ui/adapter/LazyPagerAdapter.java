package com.lannevan.lib.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager adapter whose pages the caller's helper builds and adds to the container itself.
 */
public class LazyPagerAdapter<T> extends PagerAdapter {

	public interface IInstantiateItemHelper<T> {
		View instantiateItem(ViewGroup container, int position, T item);
	}

	protected Context mContext;
	private ArrayList<T> mList;
	private IInstantiateItemHelper<T> mHelper;

	public LazyPagerAdapter(Context context, ArrayList<T> list, IInstantiateItemHelper<T> helper) {
		mContext = context;
		mList = list;
		mHelper = helper;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return mHelper.instantiateItem(container, position, mList.get(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
