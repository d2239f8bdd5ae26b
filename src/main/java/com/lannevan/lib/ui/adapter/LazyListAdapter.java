package com.lannevan.lib.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter whose rows the caller's helper builds. The item id is the position.
 */
public class LazyListAdapter<T> extends BaseAdapter {

	public interface IGetViewHelper<T> {
		View getView(int position, View convertView, ViewGroup parent, T item);
	}

	protected Context mContext;
	private ArrayList<T> mList;
	private IGetViewHelper<T> mHelper;

	public LazyListAdapter(Context context, ArrayList<T> list, IGetViewHelper<T> helper) {
		mContext = context;
		mList = list;
		mHelper = helper;
	}

	public void updateList(ArrayList<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mHelper.getView(position, convertView, parent, getItem(position));
	}
}
