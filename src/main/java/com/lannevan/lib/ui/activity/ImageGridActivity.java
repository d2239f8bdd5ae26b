/*
 * Makes a GridView the whole content of the activity. The grid is built in onCreate through the
 * overridable createGridView and gets this activity as its item click listener. The protected
 * helpers pass calls straight to that grid.
 */
package com.lannevan.lib.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

public class ImageGridActivity extends ImageActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "ImageGridActivity";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = TAG + ":" + VER;
	
	private GridView mGridView = null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGridView = createGridView();
		mGridView.setOnItemClickListener(this);
		setContentView(mGridView);
	}
	
	// 创建GridView
	protected GridView createGridView(){
		return new GridView(this);
	}
	
	protected GridView getGridView(){
		return mGridView ;
	}
	
	/**
	 * The helpers dereference mGridView, so they throw a NullPointerException if called before
	 * onCreate has run.
	 */
	protected void setListAdapter(ListAdapter adapter){
		mGridView.setAdapter(adapter);
	}
	protected ListAdapter getListAdapter(){
		return mGridView.getAdapter() ;
	}
	
	protected void setNumColumns(int numColumns){
		mGridView.setNumColumns(numColumns);
	}
	
	public void setSelection(int position){
		mGridView.setSelection(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The default only shows the clicked position; subclasses override it to react to item
		// clicks.
		Toast.makeText(this, "OnItemClick " + position, Toast.LENGTH_SHORT).show();
	}
}
