/*
 * Makes a ListView the whole content of the activity. The list is built in onCreate through the
 * overridable createListView and gets this activity as its item click listener. The helpers pass
 * calls to that list.
 */
package com.lannevan.lib.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class ImageListActivity extends ImageActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "ImageListActivity";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = TAG + ":" + VER;
	
	private ListView mListView = null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = createListView() ;
		mListView.setOnItemClickListener(this);
		setContentView(mListView);
	}
	
	// 创建ListView
	protected ListView createListView(){
		return new ListView(this);
	}
	
	protected ListView getListView(){
		return mListView ;
	}
	
	/**
	 * Throws a NullPointerException if called before onCreate has created mListView.
	 */
	protected void setListAdapter(ListAdapter adapter){
		mListView.setAdapter(adapter);
	}
	protected ListAdapter getListAdapter(){
		return mListView.getAdapter() ;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The default only shows the clicked position; subclasses override it.
		Toast.makeText(this, "OnItemClick " + position, Toast.LENGTH_SHORT).show();
	}
}
