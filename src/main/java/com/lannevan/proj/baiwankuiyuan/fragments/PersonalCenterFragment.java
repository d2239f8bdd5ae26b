/*
 * Shows a fixed four-entry personal menu: favourites, member benefits, orders and settings. The
 * fragment is the row helper for its LazyListAdapter. Item clicks are dispatched by position:
 * position 0 opens FavouriteActivity, position 3 opens SettingActivity, and positions 1 and 2 show
 * only a toast with the entry's title.
 */
package com.lannevan.proj.baiwankuiyuan.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevan.lib.ui.adapter.LazyListAdapter;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.activitys.FavouriteActivity;
import com.lannevan.proj.baiwankuiyuan.activitys.SettingActivity;

import java.util.ArrayList;

/**
 * The raw IGetViewHelper type is why getView receives each item as Object and casts it.
 */
public class PersonalCenterFragment extends Fragment implements LazyListAdapter.IGetViewHelper {
	private Context mContext;
	private ListView listView;
	private LazyListAdapter adapter;
	private ArrayList<Object> listDatas;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_personal_center, null);
		listView = (ListView) view.findViewById(R.id.listview);

		initDatas();
		listView.setOnItemClickListener(mOnItemClickListener);
		// The item click listener is attached before the adapter is set.
		adapter = new LazyListAdapter(mContext, listDatas, this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		return view;
	}

	private void initDatas() {
		// The order of these entries must match the positions in mOnItemClickListener. Inserting
		// an entry shifts every later position.
		listDatas = new ArrayList<Object>();
		listDatas.add(new MenuItem("我的收藏", R.drawable.wdsc));
		listDatas.add(new MenuItem("会员专享", R.drawable.hyzx));
		listDatas.add(new MenuItem("我的订单", R.drawable.wddd));
		listDatas.add(new MenuItem("设置", R.drawable.sz));
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// intent stays null for positions 1 and 2 and for any other position, so nothing is
			// started.
			Intent intent = null;

			switch (position) {
			case 0:
				intent = new Intent(mContext, FavouriteActivity.class);
				break;
			case 1:
				Toast.makeText(mContext, "会员专享", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(mContext, "我的订单", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				intent = new Intent(mContext, SettingActivity.class);
				break;
			}
			
			if (intent != null) {
				startActivity(intent);
			}
		}

	};

	/**
	 * Holds a menu row's label and icon resource, both read in getView.
	 */
	private class MenuItem {

		private String title;
		private int imgId;

		public MenuItem(String title, int imgId) {
			this.title = title;
			this.imgId = imgId;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent, Object obj) {
		// Every entry added in initDatas is a MenuItem, so the cast holds for this list.
		MenuItem item = (MenuItem) obj;

		// A new row view is inflated on every call, and convertView is not reused.
		View view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.personal_center_item, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		tvTitle.setText(item.title);

		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		iv.setImageResource(item.imgId);

		return view;
	}
}
