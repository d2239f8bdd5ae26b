/*
 * Lists the favourites stored through DBManager and shows the fl_no_content panel when there are
 * none. The list is read when the view is created and read again on every resume, so favourites
 * changed on other screens appear on return. The fragment is the row helper for its
 * LazyListAdapter, and each row opens its article on click. clearAllFavourites empties the shown
 * list and the database together.
 */
package com.lannevan.proj.baiwankuiyuan.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevan.lib.image.ImageLoadParams;
import com.lannevan.lib.ui.adapter.LazyListAdapter;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.OnJumpClickListener;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.sqlite.DBManager;
import com.lannevan.proj.baiwankuiyuan.sqlite.Favourite;

import java.util.ArrayList;

public class FavouriteListFragment extends Fragment implements
		LazyListAdapter.IGetViewHelper<Favourite> {
	private Context mContext;
	private FrameLayout flNoContent;
	private ListView listView;
	private LazyListAdapter<Favourite> mAdapter;
	private ArrayList<Favourite> listDatas;
	private DBManager dbManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The fragment keeps the attaching Activity as mContext. getView casts it back to Activity
		// for the inflater and the application.
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_favourite, null);
		
		// This field is used only by clearAllFavourites. initDatas opens its own DBManager.
		dbManager = new DBManager(mContext);
		listView = (ListView) view.findViewById(R.id.listview);
		flNoContent = (FrameLayout) view.findViewById(R.id.fl_no_content);
		
		// initDatas must run after flNoContent is found, because it sets that panel's visibility.
		initDatas();
		mAdapter = new LazyListAdapter<Favourite>(mContext, listDatas, this);
		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		initDatas();
		// onResume also runs after the first onCreateView, so the first display queries the
		// database twice. Each call replaces listDatas with a fresh query result.
		mAdapter.updateList(listDatas);
	}
	
    public void clearAllFavourites() {
        // The list is cleared and the adapter notified before the database rows are removed, so
        // the screen empties at once.
        listDatas.clear();

        mAdapter.notifyDataSetChanged();
        
        dbManager.removeAllFavourite();
        flNoContent.setVisibility(View.VISIBLE);
    }
	
	/**
	 * The no-content panel is shown exactly when the query returns an empty list.
	 */
	private void initDatas() {
		DBManager dbManager = new DBManager(getActivity());
		listDatas = dbManager.queryFavourite();
		flNoContent.setVisibility(listDatas.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			Favourite favourite) {
		// A new row is inflated on every call, and convertView is ignored.
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.favourite_item, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		tvTitle.setText(favourite.article.title);

		TextView tvInfo = (TextView) view.findViewById(R.id.info);
		tvInfo.setText(favourite.article.digest);

		ImageView iv = (ImageView) view.findViewById(R.id.img);
		// The loading drawable shows as the background until the image worker fills the view.
		iv.setBackgroundResource(R.drawable.loading);
		
		ImageLoadParams loadParams = ImageLoadParams.HttpLoadParams(mContext,
				favourite.article.subCoverUrl(Configs.HOST));
		
		BWKYApplication application = (BWKYApplication) ((Activity) mContext).getApplication();
		application.getImageWorker(getFragmentManager(), null).showImage(loadParams, iv);
		
		// 设置tag给跳转用
		view.setTag(favourite.article);
		view.setOnClickListener(new OnJumpClickListener(getActivity()));

		return view;
	}
}
