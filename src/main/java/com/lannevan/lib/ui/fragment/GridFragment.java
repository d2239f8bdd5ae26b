/*
 * Shows a GridView built in code as the fragment's whole view. The setters only store the adapter
 * and column count, and onCreateView applies them when it builds the grid, so they must be set
 * before the view is created; later calls don't reach an existing grid.
 */
package com.lannevan.lib.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class GridFragment extends Fragment {

	public static final String TAG = "GridFragment";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = "TAG:1.0.0";

	private GridView mGridView;
	private ListAdapter mListAdapter;
	/**
	 * Two columns unless setNumColumns is called before the view is created.
	 */
	private int mNumColumns = 2;

	public GridFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mGridView = new GridView(getActivity());
		mGridView.setAdapter(mListAdapter);
		mGridView.setNumColumns(mNumColumns);
		return mGridView;
	}

	/**
	 * Get the widget. GridView.
	 * 
	 * @return GridView
	 */
	public GridView getGridView() {
		return mGridView;
	}

	/**
	 * Set the Adapter for Views. ListAdapter.
	 * 
	 * @param listAdapter
	 * @return void
	 */
	public void setListAdapter(ListAdapter listAdapter) {
		mListAdapter = listAdapter;
	}

	/**
	 * Get the Adapter for Views. ListAdapter.
	 * 
	 * @return ListAdapter
	 */
	public ListAdapter getListAdapter() {
		return mListAdapter;
	}

	public void setNumColumns(int columns) {
		mNumColumns = columns;
	}

	public void setSelection(int position) {
		// Valid only after onCreateView, since mGridView stays null until then.
		mGridView.setSelection(position);
	}
}
