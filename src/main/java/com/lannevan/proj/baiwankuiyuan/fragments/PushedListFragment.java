/*
 * Shows the stored beacon pushes as a message list that supports deletion. onAttach keeps the
 * activity as context, onCreate opens a DBManager and sets the application's tip count to 0, and
 * onCreateView inflates the layout and calls initListView. initListView builds pushedList through
 * getDatas and hands it to a LazyListAdapter, which draws each row through getView. Either way of
 * deleting, one row from the long-press menu or every row through clearAllMessages, sets
 * has_deleted, writes the record back through DBManager, removes it from pushedList and refreshes
 * the adapter, then shows the empty-content frame once nothing is left.
 */
package com.lannevan.proj.baiwankuiyuan.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevan.lib.ui.adapter.LazyListAdapter;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.OnJumpClickListener;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.sqlite.BeaconPush;
import com.lannevan.proj.baiwankuiyuan.sqlite.DBManager;
import com.lannevan.proj.baiwankuiyuan.sqlite.LocalPush;
import com.lannevan.proj.baiwankuiyuan.sqlite.LocationPush;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息 页面
 */

public class PushedListFragment extends Fragment implements LazyListAdapter.IGetViewHelper<LocalPush> {

    /**
     * Set in onAttach, before onCreate uses it to build the DBManager and before getView casts it
     * to Activity to get an inflater.
     */
    private Context mContext;
    private ListView listView;
    private LazyListAdapter<LocalPush> adapter;
    private FrameLayout flNoContent;

    private BWKYApplication bwkyApplication;
    private DBManager dbManager;
    /**
     * Assigned by getDatas and passed to the adapter; every delete path edits this list before
     * notifying the adapter.
     */
    private ArrayList<LocalPush> pushedList;

    @Override
    public void onAttach(Activity activity) {
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bwkyApplication = (BWKYApplication) getActivity().getApplication();
        dbManager = new DBManager(mContext);

        bwkyApplication.setTipsCount(0);   // 清除消息数量
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_message, null);
        flNoContent = (FrameLayout) rootView.findViewById(R.id.fl_no_content);
        listView = (ListView) rootView.findViewById(R.id.listview);

        initListView();
        return rootView;
    }


    /**
     * 清空所有消息
     */
    public void clearAllMessages() {
        // Needs onCreateView to have run, since pushedList and adapter are only assigned there;
        // each entry is written back as deleted before the list is emptied.
        for (LocalPush localPush : pushedList) {
            localPush.has_deleted = true;

            // Exact class comparison picks the matching DBManager update; an entry of any other
            // class is still flagged in memory and dropped from the list, but nothing is written
            // for it.
            if (localPush.getClass() == LocationPush.class) {
                dbManager.updateLocationPush((LocationPush) localPush, true);
            } else if (localPush.getClass() == BeaconPush.class) {
                dbManager.updateBeaconPush((BeaconPush) localPush, true);
            }
        }

        pushedList.clear();
        adapter.notifyDataSetChanged();

        // 显示"暂无内容" 页面
        flNoContent.setVisibility(View.VISIBLE);
    }


    private void initListView() {
        // getDatas also assigns pushedList, and the size check below reads that field.
        adapter = new LazyListAdapter<LocalPush>(mContext, getDatas(), this);
        listView.setAdapter(adapter);

        // 注册长按菜单
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // This is the only entry in the menu, and onContextItemSelected handles a
                // selection as a delete.
                menu.add("删除");
            }
        });
        adapter.notifyDataSetChanged();

        // 显示"暂无内容" 页面
        if (pushedList.size() == 0) {
            flNoContent.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 长按菜单响应
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The menu info's id serves as the index into pushedList, both for the lookup and for the
        // remove below.
        int _id = (int) menuInfo.id;
        LocalPush localPush = pushedList.get(_id);
        localPush.has_deleted = true;

        if (localPush.getClass() == LocationPush.class) {
            dbManager.updateLocationPush((LocationPush) localPush, true);
        } else if (localPush.getClass() == BeaconPush.class) {
            dbManager.updateBeaconPush((BeaconPush) localPush, true);
        }

        // The remove comes after the database update, so the record is already stored as deleted
        // when it leaves the list.
        pushedList.remove(_id);
        adapter.notifyDataSetChanged();

        // 显示"暂无内容" 页面
        if (pushedList.size() == 0) {
            flNoContent.setVisibility(View.VISIBLE);
        }

        return super.onContextItemSelected(item);
    }


    private ArrayList<LocalPush> getDatas() {

        // Only the application's beacon pushes are copied, so the list starts out holding
        // BeaconPush entries alone, and it is pre-sized to their count.
        ArrayList<BeaconPush> beaconPushedList = bwkyApplication.getBeaconPushedList();
        pushedList = new ArrayList<LocalPush>(beaconPushedList.size());

        for (BeaconPush beaconPush : beaconPushedList) {
            pushedList.add(beaconPush);
        }

        return pushedList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LocalPush localPush) {
        // Every call inflates a new row; convertView is not reused.
        View rootView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.message_item, null);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.title);
        TextView tvTime = (TextView) rootView.findViewById(R.id.time);
        TextView tvDigest = (TextView) rootView.findViewById(R.id.digest);

        // pushed_time is treated as epoch milliseconds and formatted as year/month/day
        // hours:minutes:seconds in the default time zone.
        String pushedTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(localPush.pushed_time));   // 时间

        if (localPush.getClass() == LocationPush.class) {
            LocationPush push = (LocationPush) localPush;

            tvTitle.setText(push.locationPush.article.title);
            tvTime.setText(pushedTime);
            tvDigest.setText(push.locationPush.article.digest);

            if (pushedList != null) {
                // The row's tag holds the push's article, set together with a click listener built
                // from the hosting activity.
                rootView.setTag(push.locationPush.article);
                rootView.setOnClickListener(new OnJumpClickListener(getActivity()));
            }

        } else if (localPush.getClass() == BeaconPush.class) {
            BeaconPush push = (BeaconPush) localPush;

            tvTitle.setText(push.beaconPush.article.title);
            tvTime.setText(pushedTime);
            tvDigest.setText(push.beaconPush.article.digest);

            if (pushedList != null) {
                rootView.setTag(push.beaconPush.article);
                rootView.setOnClickListener(new OnJumpClickListener(getActivity()));
            }
        }

        rootView.setLongClickable(true);

        return rootView;
    }

}
