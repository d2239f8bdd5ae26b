/*
 * Runs the home screen, which holds HomeFragment and a message icon that opens MessageActivity. On
 * creation it requests AR balloon data for the fragment and, on API 18 and up, beacon push
 * articles for the application. A BLE scan then passes each nearby device's MAC and signal
 * strength, at most once per 5 seconds per device, to handleBeaconPush. That method checks every
 * stored push not yet sent, saves the ones that fire to the database and the application, and
 * raises the unread count the icon shows.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lannevan.lib.dlp.DynamicResponse;
import com.lannevan.lib.dlp.ListPageMap;
import com.lannevan.lib.dlp.application.ArPoi;
import com.lannevan.lib.dlp.application.BeaconPush;
import com.lannevan.lib.http.HttpAsyncResponseAdapter;
import com.lannevan.lib.http.HttpGetParams;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.fragments.HomeFragment;
import com.lannevan.proj.baiwankuiyuan.sqlite.DBManager;
import com.lannevan.proj.baiwankuiyuan.sqlite.LocationPush;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseDrawerActivity{
    private String TAG = "HomeActivity";

    private HomeFragment fragment;

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    /**
     * Last time in ms a scan result for each MAC was passed on; entries are never removed, so
     * there is one per device ever seen.
     */
    private Map<String, Long> mBeaconCallbackTime;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;
    private BWKYApplication bwkyApplication;
    private DBManager dbManager;
    private ImageView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSelectedMenuIndex(-1);
        setNavigationTitle("百万葵园");

        bwkyApplication = (BWKYApplication) getApplication();
        dbManager = new DBManager(this);

        tips = (ImageView) findViewById(R.id.right_img);
        tips.setImageResource(R.drawable.tips_normal);
        tips.setVisibility(View.VISIBLE);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });

        // On recreation HomeFragment is restored by the fragment manager, so it is found by tag
        // and parseArJson sends balloons to the copy on screen.
        if (savedInstanceState != null) {
            fragment = (HomeFragment) getFragmentManager().findFragmentByTag(TAG);
        } else {
            fragment = new HomeFragment();
            getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, TAG).commit();
        }

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks up any change to the application's unread count made while another screen was in
        // front.
        updateUI();
    }

    private void init() {
        initArData();       // 请求AR数据

        // startLeScan and LeScanCallback exist only from API 18, so the whole beacon flow is
        // skipped below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            initBeaconPushData();
            // One pass with no beacon (null MAC, rssi 0) over the list the application holds when
            // this line runs; BeaconPush.shouldPush decides whether anything fires without a
            // beacon.
            startBeaconPush(null, 0);
            initBeaconListener();
        } else {
            Log.e(TAG, "系统版本小于4.0，无法使用BLE！");
        }
    }

    /**
     * 检测设备是否有GPS定位
     * @param context
     * @return
     */
    public boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) return false;
        // False when the service or its provider list is missing; otherwise true only when GPS is
        // among all providers, enabled or not.
        final List<String> providers = mgr.getAllProviders();
        if (providers == null) return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * 请求AR气球数据
     */
    private void initArData() {
        HttpGetParams param = new HttpGetParams(this, bwkyApplication.getArUrl());
        bwkyApplication.getHttpWorker().asyncGet(param, new HttpAsyncResponseAdapter() {
            @Override
            public boolean isHttpAsyncResponseInBackground() {
                return false;
            }

            @Override
            public void httpAsyncResponse(String result) {
                // A null result is ignored, and malformed JSON is logged and dropped, so a bad
                // response leaves no balloons shown.
                if (result != null)
                    try {
                        parseArJson(result);
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "parseArJson---" + e.toString());
                    }
            }
        });
    }

    /**
     * 解析AR气球数据
     * @param jsonString
     */
    private void parseArJson(String jsonString) throws JsonSyntaxException {
        Gson gson = new Gson();
        Type type = new TypeToken<DynamicResponse<ListPageMap<ArPoi>>>() {}.getType();
        DynamicResponse<ListPageMap<ArPoi>> arResponse = gson.fromJson(jsonString, type);

        // A non-zero code only shows a Toast; the data part is read only when the code is 0.
        if (arResponse.code != 0)
            Toast.makeText(this, "get arResponse error, code:" + arResponse.code, Toast.LENGTH_SHORT).show();
        else {
            // The map width and height go with the list so the fragment can place the balloons.
            fragment.showBalloons(arResponse.data.list, arResponse.data.map.width, arResponse.data.map.height);
            bwkyApplication.setArPoiList(arResponse.data.list);
        }
    }

    /**
     * 请求Beacon文章推送数据
     */
    private void initBeaconPushData() {
        // Sends the last stored update time; parseBeaconPushJson saves the server's time after
        // each good response, so the next request uses it.
        HttpGetParams param = new HttpGetParams(this, Configs.getNewBeaconPushUrl(bwkyApplication.getBeaconPushUpdateTime()));
        bwkyApplication.getHttpWorker().asyncGet(param, new HttpAsyncResponseAdapter() {
            @Override
            public boolean isHttpAsyncResponseInBackground() {
                return false;
            }

            @Override
            public void httpAsyncResponse(String result) {
                if (result != null)
                    try {
                        parseBeaconPushJson(result);
                    } catch (JsonSyntaxException e) {
                        Log.e(TAG, "parsePushJson---" + e.toString());
                    }
            }
        });
    }

    /**
     * 解析Beacon文章推送数据
     * @param jsonString
     */
    private void parseBeaconPushJson(String jsonString) throws JsonSyntaxException {
        Gson gson = new Gson();
        Type type = new TypeToken<DynamicResponse<com.lannevan.lib.dlp.List<BeaconPush>>>() {}.getType();
        DynamicResponse<com.lannevan.lib.dlp.List<BeaconPush>> pushResponse = gson.fromJson(jsonString, type);

        if (pushResponse.code != 0)
            Toast.makeText(this, "get beaconResponse error, code:" + pushResponse.code, Toast.LENGTH_SHORT).show();
        else {
            // Each library BeaconPush is wrapped in the sqlite BeaconPush, which carries
            // pushed_count and pushed_time for the database.
            ArrayList<com.lannevan.proj.baiwankuiyuan.sqlite.BeaconPush> pushList = new ArrayList<com.lannevan.proj.baiwankuiyuan.sqlite.BeaconPush>();
            for (BeaconPush p : pushResponse.data.list) {
                pushList.add(new com.lannevan.proj.baiwankuiyuan.sqlite.BeaconPush(p));
            }

            bwkyApplication.setBeaconPushUpdateTime(pushResponse.time);
            bwkyApplication.setBeaconPushList(pushList);
        }
    }

    /**
     * Beacon推送辅助接口（推荐使用适配器）
     */
    private interface PushHelper {
        boolean shouldLocationPush(LocationPush push, Date nowDate, Location newLoc);
        boolean shouldBeaconPush(com.lannevan.proj.baiwankuiyuan.sqlite.BeaconPush push, Date nowDate, String mac, int rssi);
    }

    /**
     * Answers false to both checks, so a subclass overrides only the one it uses and the other
     * never fires.
     */
    private class PushHelperAdapter implements PushHelper {
        @Override
        public boolean shouldLocationPush(LocationPush push, Date nowDate, Location newLoc) {
            return false;
        }

        @Override
        public boolean shouldBeaconPush(com.lannevan.proj.baiwankuiyuan.sqlite.BeaconPush push, Date nowDate, String mac, int rssi) {
            return false;
        }
    }

    /**
     * 开始处理Beacon推送
     */
    private void startBeaconPush(final String mac, final int rssi) {
        // Only the beacon check is overridden; the location check stays false.
        handleBeaconPush(mac, rssi, new PushHelperAdapter() {
            @Override
            public boolean shouldBeaconPush(com.lannevan.proj.baiwankuiyuan.sqlite.BeaconPush push, Date nowDate, String mac, int rssi) {
                return push.shouldPush(nowDate, mac, rssi);
            }
        });
    }

    /**
     * 处理Beacon推送
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void handleBeaconPush(String mac, int rssi, PushHelper work) {
        if (bwkyApplication.getBeaconPushList() == null || bwkyApplication.getBeaconPushList().size() == 0)
            return;

        // IDs of articles already pushed; each article fires at most once, even when several
        // stored pushes share it.
        ArrayList<Integer> pushedArcicleIdList = bwkyApplication.getBeaconPushedArticleIds();
        if (pushedArcicleIdList == null)
            pushedArcicleIdList = new ArrayList<Integer>();

        Date nowDate = new Date();

        for (com.lannevan.proj.baiwankuiyuan.sqlite.BeaconPush push : bwkyApplication.getBeaconPushList()) {
            if (pushedArcicleIdList.contains(push.beaconPush.article.id))
                continue;

            // Count and time are set before the save, so the database row holds the new values.
            if (work.shouldBeaconPush(push, nowDate, mac, rssi)) {
                push.pushed_count++;
                push.pushed_time = System.currentTimeMillis();
                // 更新数据库中的推送记录
                boolean ret = dbManager.updateBeaconPush(push, true);
                // A failed database write is only logged; the in-memory count and the pushed list
                // are still updated.
                if (!ret)
                    Log.e(TAG, "updatePush failed");

                pushedArcicleIdList.add(push.beaconPush.article.id);
                // Writing the list back keeps a list newly created above for the next pass.
                bwkyApplication.setBeaconPushedArticleIds(pushedArcicleIdList);

                // Each firing adds one unread tip; for example, 0 becoming 1 switches the icon to
                // tips_new.
                bwkyApplication.setTipsCount(bwkyApplication.getTipsCount() + 1);
                updateUI();
            }
        }
    }

    /**
     * 获取周围Beacon信息，5秒内出现过的Beacon不再重复进行处理
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initBeaconListener() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        mBeaconCallbackTime = new HashMap<String, Long>();
        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
                final String mac = device.getAddress();

                long nowTime = System.currentTimeMillis();
                Long lastTime = mBeaconCallbackTime.get(mac);
                // A MAC not seen before reads as time 0, so its first result always passes.
                if (lastTime == null) lastTime = 0l;

                // Example: a MAC handled at 1000 ms and seen again at 4000 (3000 apart) is
                // skipped; at 7000 it is handled, because the skipped sighting did not update the
                // time.
                if (nowTime - lastTime > 5000) {
                    // The time is stored before posting, so further results from this MAC in the
                    // next 5 s are dropped here rather than queued.
                    mBeaconCallbackTime.put(mac, nowTime);
                    // Before API 21 the callback runs on a binder thread; the push changes the
                    // icon and the shared lists, so it runs on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startBeaconPush(mac, rssi);
                        }
                    });
                }
            }
        };

        // The callback stays registered until it is stopped on exit in onKeyUp or in onDestroy.
        if (!mBluetoothAdapter.startLeScan(mLeScanCallback))
            Log.e(TAG, "startLeScan Failed");
        else
            Log.e(TAG, "startLeScan Succed");
    }


    private void updateUI() {
        // Any non-zero unread count shows tips_new; 0 shows tips_normal.
        if (bwkyApplication.getTipsCount() == 0)
            tips.setImageResource(R.drawable.tips_normal);
        else
            tips.setImageResource(R.drawable.tips_new);
    }

    @Override
    protected void onDestroy() {
        // mBluetoothAdapter is set only on API 18 and up, so older devices skip this.
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long newTime = System.currentTimeMillis();
            // Two back presses within 2000 ms exit. For example, a press at 10000 shows the hint,
            // a press at 11500 exits, and a press at 12500 would show the hint again.
            if (newTime - exitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = newTime;
            } else {
                // Updates and the scan are stopped first because System.exit ends the process
                // without waiting for onDestroy.
                if (mLocationManager != null)
                    mLocationManager.removeUpdates(mLocationListener);

                if (mBluetoothAdapter != null)
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);

                finish();
                System.exit(0);
            }

            // The back key is always consumed, so the default back action never runs; other keys
            // go to the superclass.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
