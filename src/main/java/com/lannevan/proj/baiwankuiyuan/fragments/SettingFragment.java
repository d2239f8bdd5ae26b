/*
 * Shows a fixed settings menu whose rows are matched to actions by their position. onCreateView
 * fills listDatas with six titled MenuItem entries, then attaches the click listener and a
 * LazyListAdapter that draws each row through getView. The first row gets a switch where its arrow
 * would be, the version-check row calls Update.dealUpdateVersion, and each of the other rows shows
 * a toast with its own title.
 */
package com.lannevan.proj.baiwankuiyuan.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevan.lib.ui.adapter.LazyListAdapter;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.update.Update;

import java.util.ArrayList;

/**
 * 设置页面
 */

public class SettingFragment extends Fragment implements LazyListAdapter.IGetViewHelper<SettingFragment.MenuItem> {

    private Context mContext;
    private ListView listView;
    private LazyListAdapter<MenuItem> adapter;
    private ArrayList<MenuItem> listDatas;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_setting, null);
        listView = (ListView) rootView.findViewById(R.id.listview);

        // listDatas has to exist before the adapter below is created, because it is passed in as
        // the adapter's data.
        initDatas();

        listView.setOnItemClickListener(mOnItemClickListener);
        adapter = new LazyListAdapter<MenuItem>(mContext, listDatas, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return rootView;
    }


    /**
     * The order here is what getView and mOnItemClickListener rely on, since both switch on
     * position; inserting or moving an entry changes which row gets the switch and which action
     * runs.
     */
    private void initDatas() {
        listDatas = new ArrayList<MenuItem>();
        listDatas.add(new MenuItem("自助导览"));   //0
        listDatas.add(new MenuItem("服务条款"));   //1
        listDatas.add(new MenuItem("版本检测"));   //2
        listDatas.add(new MenuItem("分享APP"));    //3
        listDatas.add(new MenuItem("吐个槽"));     //4
        listDatas.add(new MenuItem("开发者信息"));  //5
    }


    /**
     * 设置列表项
     */
    public class MenuItem {
        /**
         * Read directly by the outer class's getView.
         */
        private String title;

        public MenuItem(String title) {
            this.title = title;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent, MenuItem menuItem) {
        // Each call inflates a fresh row and ignores convertView.
        View rootView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.setting_item, null);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.title);
        tvTitle.setText(menuItem.title);

        // Only the first row, the self-guided tour, gets the switch, and its arrow is hidden so
        // the switch takes that place.
        if (position == 0) {
            rootView.findViewById(R.id.right_arrow).setVisibility(View.GONE);

            // The switch is added to the inflated root, which is cast to LinearLayout, so the root
            // of setting_item must be a LinearLayout.
            Switch tvSwitch = new Switch(mContext);
            tvSwitch.setTextOn("开");
            tvSwitch.setTextOff("关");
            tvSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            ((LinearLayout) rootView).addView(tvSwitch);
        }

        return rootView;
    }

    /**
     * Positions 0 to 5 follow initDatas; a position outside that range matches no case and does
     * nothing.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:  // 自助导览
                    Toast.makeText(mContext, "自助导览", Toast.LENGTH_SHORT).show();
                    break;

                case 1:  // 服务条款
                    Toast.makeText(mContext, "服务条款", Toast.LENGTH_SHORT).show();
                    break;

                case 2:  // 版本检测
                    // This row passes the context to Update.dealUpdateVersion, where the other
                    // rows only show a toast.
                    Update.dealUpdateVersion(mContext);
                    break;

                case 3:  // 分享APP
                    Toast.makeText(mContext, "分享APP", Toast.LENGTH_SHORT).show();
                    break;

                case 4: // 吐个槽
                    Toast.makeText(mContext, "吐个槽", Toast.LENGTH_SHORT).show();
                    break;

                case 5:   // 开发者信息
                    Toast.makeText(mContext, "开发者信息", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
