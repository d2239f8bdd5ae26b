/*
 * Defines the SQLite schema for the app's local store: cached articles, location and beacon push
 * records, and favourites. SQLiteOpenHelper runs onCreate to build all four tables when the
 * database file is first created at DATABASE_VERSION 1.
 */
package com.lannevan.proj.baiwankuiyuan.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bwky.db";
    /**
     * When this is raised, existing installs get onUpgrade from SQLiteOpenHelper instead of
     * onCreate, so new tables or columns reach those installs only through onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String ARTICLE_TABLE_NAME = "article";
    public static final String LOCATION_PUSH_TABLE_NAME = "location_push";
    /**
     * The beacon_push table has the columns BeaconPush.parse reads: json holds the serialized
     * push, pushed_time is read as a long, and has_read and has_deleted are stored as INTEGER and
     * read back as booleans.
     */
    public static final String BEACON_PUSH_TABLE_NAME = "beacon_push";
    /**
     * The favourite table has no primary key, so the schema allows the same article to appear more
     * than once.
     */
    public static final String FAVOURITE_TABLE_NAME = "favourite";

    // 文章表
    private final String ARTICLE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS "
                    + ARTICLE_TABLE_NAME
                    + " ("
                    + "id INTEGER PRIMARY KEY, "
                    + "json TEXT"
                    + ")";

    // 基于位置的推送
    private final String LOCATION_PUSH_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS "
                    + LOCATION_PUSH_TABLE_NAME
                    + " ("
                    + "id INTEGER PRIMARY KEY, "
                    + "article_id INTEGER, "
                    + "json TEXT, "
                    + "status TEXT, "
                    + "pushed_count INTEGER, "
                    + "pushed_time INTEGER, "
                    + "has_read INTEGER, "
                    + "has_deleted INTEGER"
                    + " )";

    // 基于IBeacon 的推送
    private final String BEACON_PUSH_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS "
                    + BEACON_PUSH_TABLE_NAME
                    + " ("
                    + "id INTEGER PRIMARY KEY, "
                    + "article_id INTEGER, "
                    + "json TEXT, "
                    + "status TEXT, "
                    + "pushed_count INTEGER, "
                    + "pushed_time INTEGER, "
                    + "has_read INTEGER, "
                    + "has_deleted INTEGER"
                    + " )";

    // 收藏夹
    private final String FAVOURITE_CREATE_SQL =
            "CREATE TABLE IF NOT EXISTS "
                    + FAVOURITE_TABLE_NAME
                    + " ("
                    + "article_id INTEGER, "
                    + "added_time INTEGER"
                    + ")";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so running onCreate on a database that already has a
        // table leaves that table untouched.
        db.execSQL(ARTICLE_CREATE_SQL);
        db.execSQL(LOCATION_PUSH_CREATE_SQL);
        db.execSQL(BEACON_PUSH_CREATE_SQL);
        db.execSQL(FAVOURITE_CREATE_SQL);
    }

    /**
     * Called when DATABASE_VERSION is above the stored version; its body makes no schema change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
