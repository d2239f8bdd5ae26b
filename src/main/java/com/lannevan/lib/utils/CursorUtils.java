package com.lannevan.lib.utils;

import android.database.Cursor;

/**
 * Reads the current row's columns by name.
 */
public class CursorUtils {

	private Cursor mCursor;

	public CursorUtils(Cursor cursor) {
		mCursor = cursor;
	}

	public String getString(String columnName) {
		return mCursor.getString(mCursor.getColumnIndex(columnName));
	}

	public int getInt(String columnName) {
		return mCursor.getInt(mCursor.getColumnIndex(columnName));
	}

	public long getLong(String columnName) {
		return mCursor.getLong(mCursor.getColumnIndex(columnName));
	}

	public boolean getBoolean(String columnName) {
		return getInt(columnName) != 0;
	}
}
