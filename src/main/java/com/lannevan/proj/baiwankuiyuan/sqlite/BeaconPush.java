/*
 * Wraps a library beacon push together with the local delivery state stored in the database, and
 * decides whether it may be shown. parse rebuilds one from a row's json, status and counter
 * columns, and shouldPush combines checks on deletion, the count limit, a date window and beacon
 * proximity.
 */
package com.lannevan.proj.baiwankuiyuan.sqlite;

import android.database.Cursor;

import com.lannevan.lib.utils.CursorUtils;
import com.google.gson.Gson;

import java.util.Date;

public class BeaconPush extends LocalPush {

    public com.lannevan.lib.dlp.application.BeaconPush beaconPush;
    /**
     * The signal must be at least this strong: an rssi of -85 passes and -95 fails.
     */
    private final int BEACON_PUSH_THRESHOLD = -90;         // 判断是否推送给客户 RSSI的阈值

    public BeaconPush(com.lannevan.lib.dlp.application.BeaconPush beaconPush) {
        this.beaconPush = beaconPush;
    }

    public static BeaconPush parse(Cursor cursor, DBManager dbm) {
        BeaconPush beaconPush = null;

        CursorUtils cursorUtils = new CursorUtils(cursor);
        String json = cursorUtils.getString("json");
        // Returns null when the row has no json, so callers must check for it.
        if (json == null) {
            return beaconPush;
        }

        Gson gson = new Gson();
        beaconPush = new BeaconPush(
                gson.fromJson(json, com.lannevan.lib.dlp.application.BeaconPush.class)
        );

        // Columns stored outside the JSON take precedence: status is written into the wrapped
        // push, and the counters and flags into this object.
        beaconPush.beaconPush.status = cursorUtils.getString("status");
        beaconPush.pushed_count = cursorUtils.getInt("pushed_count");
        beaconPush.pushed_time = cursorUtils.getLong("pushed_time");
        beaconPush.has_read = cursorUtils.getBoolean("has_read");
        beaconPush.has_deleted = cursorUtils.getBoolean("has_deleted");
        return beaconPush;
    }


    /**
     * Returns false as soon as the push is deleted or has reached its count limit, where a
     * count_constraint of 0 means no limit: with a limit of 3, a push already sent 3 times stops.
     * Otherwise both the date and the beacon conditions must hold, and a null date or null beacon
     * on the push waives that condition.
     */
    public boolean shouldPush(Date timestamp, String mac, int rssi) {
        // 1. 推送是否被删除
        if (has_deleted)
            return false;

        // 2 . 推送次数是否达到上限
        if (pushed_count >= beaconPush.count_constraint && beaconPush.count_constraint != 0)
            return false;

        // 3. 确定当前是否在 设置的 时间段内
        boolean should_by_date;
        if (beaconPush.date == null) {
            should_by_date = true;

        } else {
            Date start_date = beaconPush.date.getBeginDate();
            Date end_date = beaconPush.date.getEndDate();
            // Moving the end one day later lets times during the end day pass; both comparisons
            // are strict, so a timestamp exactly equal to the start fails.
            end_date.setDate(end_date.getDate() + 1);

            if (start_date.before(timestamp) && timestamp.before(end_date)) {
                should_by_date = true;

            } else {
                should_by_date = false;
            }
        }

        // 4. 是否在指定 beacon 附近且信号足够强
        boolean should_by_beacon;
        if (beaconPush.beacon == null) {
            should_by_beacon = true;

        } else if (mac == null) {
            should_by_beacon = false;

        } else {
            if (mac.equals(beaconPush.beacon.mac) && rssi >= BEACON_PUSH_THRESHOLD) {
                should_by_beacon = true;

            } else {
                should_by_beacon = false;
            }
        }

        return should_by_date && should_by_beacon;
    }
}
