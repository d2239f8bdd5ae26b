/*
 * Wraps one writable SQLite database and maps four tables (article, location_push, beacon_push and
 * favourite) to and from app objects. For each push type, a private ContentValues builder feeds
 * the add and update methods, which call insert or update. Articles are also written with replace.
 * Reads run raw SELECTs and hand each cursor row to a static parse method. The addOrUpdate methods
 * first ask whether a push id exists, then either insert it or find the stored row and update it,
 * so a push row is inserted once and afterwards only rewritten. A favourite row keeps only an
 * article id, so addFavourite stores the article first and queryFavourite resolves each id back
 * through findArticle.
 */
package com.lannevan.proj.baiwankuiyuan.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannevan.lib.dlp.article.ArticleIndex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DBManager {

	private final String TAG = DBManager.class.getSimpleName();

	private DBHelper helper;
	/**
	 * Opened once in the constructor and shared by every method, so a DBManager is ready for reads
	 * and writes as soon as it is built.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {

		helper = new DBHelper(context);
		db = helper.getWritableDatabase();

	}

	// article

	private ContentValues getContentValues(ArticleIndex article) {

		// Stays null for a null article, which makes addArticle, replaceArticle and updateArticle
		// return false without touching the database.
		ContentValues values = null;

		if (article != null) {

			values = new ContentValues();
			values.put("id", article.id);
			values.put("json", article.getJson());

		}

		return values;

	}

	public boolean addArticle(ArticleIndex article) {

		boolean success = false;

		if (article != null) {

			ContentValues values = getContentValues(article);
			if (values != null) {

				if (db.insert("article", null, values) != -1) {
					success = true;
				}

			}

		}

		return success;

	}

	/**
	 * Unlike addArticle there is no separate null check here, because the builder's null result
	 * already skips the write and leaves success false.
	 */
	public boolean replaceArticle(ArticleIndex article) {

		boolean success = false;

		ContentValues values = getContentValues(article);
		if (values != null) {

			if (db.replace("article", null, values) != -1) {
				success = true;
			}

		}

		return success;

	}

	public boolean deleteArticle(int id) {

		// Removes only the article row; favourite rows that point at this id are left in place.
		return db.delete("article", "id=?",
				new String[] { String.valueOf(id) }) != -1;

	}

	public boolean updateArticle(ArticleIndex article) {

		boolean success = false;

		if (article != null) {

			ContentValues values = getContentValues(article);
			if (values != null) {

				if (db.update("article", values, "id=?", new String[] { String
						.valueOf(article.id) }) != -1) {
					success = true;
				}

			}

		}

		return success;

	}

	public ArticleIndex findArticle(int id) {

		ArticleIndex article = null;

		String sql = "SELECT * FROM article WHERE id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });

		// Only the first matching row is parsed; a null result means no row has this id.
		if (cursor.moveToNext()) {
			article = ArticleIndex.parse(cursor);
		}

		cursor.close();
		return article;

	}

	public ArrayList<ArticleIndex> queryArticle() {

		String sql = "SELECT * FROM article";
		// With an empty table the loop never runs and an empty list is returned, never null.
		Cursor cursor = db.rawQuery(sql, new String[] {});

		ArrayList<ArticleIndex> articles = new ArrayList<ArticleIndex>();
		ArticleIndex article;

		while (cursor.moveToNext()) {
			article = ArticleIndex.parse(cursor);
			articles.add(article);
		}

		cursor.close();
		return articles;

	}

	// location

	private ContentValues getContentValues(LocationPush locationPush,
			boolean updateLocalControl) {

		// With updateLocalControl false only the server-side fields (id, article_id, json, status)
		// are put. An update then keeps the stored pushed_count, pushed_time, has_read and
		// has_deleted, and an insert does not set those columns at all.
		ContentValues values = null;

		if (locationPush != null) {

			values = new ContentValues();
			values.put("id", locationPush.locationPush.id);
			values.put("article_id", locationPush.locationPush.article.id);
			values.put("json", locationPush.locationPush.getJson());
			values.put("status", locationPush.locationPush.status);

			if (updateLocalControl) {

				values.put("pushed_count", locationPush.pushed_count);
				values.put("pushed_time", locationPush.pushed_time);
				values.put("has_read", locationPush.has_read);
				values.put("has_deleted", locationPush.has_deleted);

			}

		}

		return values;

	}

	public boolean addLocationPush(LocationPush locationPush) {

		boolean success = false;

		if (locationPush != null) {

			// A new row gets no local-control values from the object; those columns are only
			// written later by an update with updateLocalControl true.
			ContentValues values = getContentValues(locationPush, false);

			if (values != null) {

				if (db.insert("location_push", null, values) != -1) {
					success = true;
				}

			}

		}

		return success;

	}

	public boolean addOrUpdateLocationPush(LocationPush locationPush) {

		boolean success = false;

		if (locationPush != null) {

			// Existence is checked by push id before choosing between insert and update, so
			// calling this twice with the same push never tries a second insert.
			if (!hasLocationPush(locationPush.locationPush.id)) {

				success = addLocationPush(locationPush);

			} else {

				LocationPush otherLocationPush = findLocationPush(locationPush.locationPush.id);
				// If the push now points at a different article, the incoming object's delivery
				// count, time and read/deleted flags overwrite the stored ones. For example, push
				// 7 moving from article 3 to article 4 takes the caller's values. If the article
				// is unchanged, the stored delivery state is kept.
				if (locationPush.locationPush.article.id != otherLocationPush.locationPush.article.id) {
					success = updateLocationPush(locationPush, true);
				} else {
					success = updateLocationPush(locationPush, false);
				}

			}

		}

		return success;

	}

	public void addOrUpdateLocationPushes(
			ArrayList<LocationPush> locationPushes) {

		if (locationPushes != null) {

			// Each element is handled on its own and its result is discarded, so one failed write
			// does not stop the rest.
			for (LocationPush locationPush : locationPushes) {

				addOrUpdateLocationPush(locationPush);

			}

		}

	}

	public void deleteAllLocationPushes() {

		db.delete("location_push", null, null);

	}

	public boolean updateLocationPush(LocationPush locationPush,
			boolean updateLocalControl) {

		boolean success = false;

		if (locationPush != null) {

			ContentValues values = getContentValues(locationPush,
					updateLocalControl);
			if (values != null) {

				if (db.update("location_push", values, "id=?",
						new String[] { String
								.valueOf(locationPush.locationPush.id) }) != -1) {
					success = true;
				}

			}

		}

		return success;

	}

	public boolean hasLocationPush(int id) {

		String sql = "SELECT * FROM location_push WHERE id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });

		try {
			// The loop returns on the first row, so it acts as an if; the finally block closes the
			// cursor on both return paths.
			while (cursor.moveToNext()) {
				return true;
			}

			return false;
		} finally {
			cursor.close();
		}

	}

	public LocationPush findLocationPush(int id) {

		LocationPush locationPush = null;

		String sql = "SELECT * FROM location_push WHERE id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });

		if (cursor.moveToNext()) {
			// The DBManager is passed along so the parser can reach the database if it needs to.
			locationPush = LocationPush.parse(cursor, this);
		}

		cursor.close();
		return locationPush;

	}

	public ArrayList<LocationPush> queryLocationPush() {

		String sql = "SELECT * FROM location_push";
		Cursor cursor = db.rawQuery(sql, new String[] {});

		ArrayList<LocationPush> locationPushes = new ArrayList<LocationPush>();
		LocationPush locationPush;

		while (cursor.moveToNext()) {
			locationPush = LocationPush.parse(cursor, this);
			locationPushes.add(locationPush);
		}

		cursor.close();
		return locationPushes;

	}

	public ArrayList<LocationPush> queryLocationPushed() {

		// Selects pushes delivered at least once and not marked deleted, with the most recent
		// delivery first.
		String sql = "SELECT * FROM location_push WHERE pushed_count > 0 AND has_deleted = 0 ORDER BY pushed_time DESC";
		Cursor cursor = db.rawQuery(sql, new String[] {});

		ArrayList<LocationPush> locationPushes = new ArrayList<LocationPush>();
		LocationPush locationPush;

		Set<Integer> articleIdSet = new HashSet<Integer>();

		while (cursor.moveToNext()) {

			locationPush = LocationPush.parse(cursor, this);

			// Because rows arrive newest first, the first push seen for each article is the one
			// kept. If pushes 5 and 9 both show article 3 and 9 was pushed later, only 9 is
			// returned.
			if (!articleIdSet.contains(locationPush.locationPush.article.id)) {
				locationPushes.add(locationPush);
				articleIdSet.add(locationPush.locationPush.article.id);
			}

		}

		cursor.close();
		return locationPushes;

	}

	public int getUnreadLocationPushCount() {

		// count(*) yields a single row, so the value read inside the loop is the answer; the 0
		// after it covers a cursor with no rows.
		String sql = "SELECT count(*) FROM location_push WHERE has_read = 0 AND has_deleted = 0";
		Cursor cursor = db.rawQuery(sql, new String[] {});

		try {
			while (cursor.moveToNext()) {
				return cursor.getInt(0);
			}

			return 0;
		} finally {
			cursor.close();
		}

	}

	// beacon

	private ContentValues getContentValues(BeaconPush beaconPush,
			boolean updateLocalControl) {

		// Same column layout and updateLocalControl rule as the location builder, applied to the
		// beacon_push table.
		ContentValues values = null;

		if (beaconPush != null) {

			values = new ContentValues();
			values.put("id", beaconPush.beaconPush.id);
			values.put("article_id", beaconPush.beaconPush.article.id);
			values.put("json", beaconPush.beaconPush.getJson());
			values.put("status", beaconPush.beaconPush.status);

			if (updateLocalControl) {

				values.put("pushed_count", beaconPush.pushed_count);
				values.put("pushed_time", beaconPush.pushed_time);
				values.put("has_read", beaconPush.has_read);
				values.put("has_deleted", beaconPush.has_deleted);

			}

		}

		return values;

	}

	public boolean addBeaconPush(BeaconPush beaconPush) {

		boolean success = false;

		if (beaconPush != null) {

			ContentValues values = getContentValues(beaconPush, false);

			if (values != null) {

				if (db.insert("beacon_push", null, values) != -1) {
					success = true;
				}

			}

		}

		return success;

	}

	public boolean addOrUpdateBeaconPush(BeaconPush beaconPush) {

		boolean success = false;

		if (beaconPush != null) {

			if (!hasBeaconPush(beaconPush.beaconPush.id)) {

				success = addBeaconPush(beaconPush);

			} else {

				BeaconPush otherBeaconPush = findBeaconPush(beaconPush.beaconPush.id);
				// As with location pushes, the delivery state is overwritten only when the stored
				// article id differs from the incoming one.
				if (beaconPush.beaconPush.article.id != otherBeaconPush.beaconPush.article.id) {
					success = updateBeaconPush(beaconPush, true);
				} else {
					success = updateBeaconPush(beaconPush, false);
				}

			}

		}

		return success;

	}

	public void addOrUpdateBeaconPushes(ArrayList<BeaconPush> beaconPushes) {

		if (beaconPushes != null) {

			for (BeaconPush beaconPush : beaconPushes) {

				addOrUpdateBeaconPush(beaconPush);

			}

		}

	}

	public void deleteAllBeaconPushes() {

		db.delete("beacon_push", null, null);

	}

	public boolean updateBeaconPush(BeaconPush beaconPush,
			boolean updateLocalControl) {

		boolean success = false;

		if (beaconPush != null) {

			ContentValues values = getContentValues(beaconPush,
					updateLocalControl);
			if (values != null) {

				if (db.update("beacon_push", values, "id=?",
						new String[] { String
								.valueOf(beaconPush.beaconPush.id) }) != -1) {
					success = true;
				}

			}

		}

		return success;

	}

	public boolean hasBeaconPush(int id) {

		String sql = "SELECT * FROM beacon_push WHERE id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });

		try {
			while (cursor.moveToNext()) {
				return true;
			}

			return false;
		} finally {
			cursor.close();
		}

	}

	public BeaconPush findBeaconPush(int id) {

		BeaconPush beaconPush = null;

		String sql = "SELECT * FROM beacon_push WHERE id=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });

		if (cursor.moveToNext()) {
			beaconPush = BeaconPush.parse(cursor, this);
		}

		cursor.close();
		return beaconPush;

	}

	public ArrayList<BeaconPush> queryBeaconPush() {

		String sql = "SELECT * FROM beacon_push";
		Cursor cursor = db.rawQuery(sql, new String[] {});

		ArrayList<BeaconPush> beaconPushes = new ArrayList<BeaconPush>();
		BeaconPush beaconPush;

		while (cursor.moveToNext()) {
			beaconPush = BeaconPush.parse(cursor, this);
			beaconPushes.add(beaconPush);
		}

		cursor.close();
		return beaconPushes;

	}

	public ArrayList<BeaconPush> queryBeaconPushed() {

		String sql = "SELECT * FROM beacon_push WHERE pushed_count > 0 AND has_deleted = 0 ORDER BY pushed_time DESC";
		Cursor cursor = db.rawQuery(sql, new String[] {});

		ArrayList<BeaconPush> beaconPushes = new ArrayList<BeaconPush>();
		BeaconPush beaconPush;

		Set<Integer> articleIdSet = new HashSet<Integer>();

		while (cursor.moveToNext()) {

			beaconPush = BeaconPush.parse(cursor, this);

			// Keeps the most recently pushed beacon entry per article, relying on the ORDER BY
			// pushed_time DESC above.
			if (!articleIdSet.contains(beaconPush.beaconPush.article.id)) {
				beaconPushes.add(beaconPush);
				articleIdSet.add(beaconPush.beaconPush.article.id);
			}

		}

		cursor.close();
		return beaconPushes;

	}

	public int getUnreadBeaconPushCount() {

		String sql = "SELECT count(*) FROM beacon_push WHERE has_read = 0 AND has_deleted = 0";
		Cursor cursor = db.rawQuery(sql, new String[] {});

		try {
			while (cursor.moveToNext()) {
				return cursor.getInt(0);
			}

			return 0;
		} finally {
			cursor.close();
		}

	}

	// favourite

	public boolean addFavourite(ArticleIndex article) {

		boolean success = false;

		// The article is stored or overwritten first so that queryFavourite can later rebuild it
		// from its id. A null article makes replaceArticle return false, so no favourite row is
		// written.
		if (replaceArticle(article)) {

			ContentValues values = new ContentValues();
			values.put("article_id", article.id);
			values.put("added_time", System.currentTimeMillis());

			if (db.insert("favourite", null, values) != -1) {
				success = true;
			}

		}

		return success;

	}

	public boolean deleteFavourite(int articleId) {

		// Deletes every favourite row for this article id but leaves the article row itself.
		return db.delete("favourite", "article_id=?",
				new String[] { String.valueOf(articleId) }) != -1;

	}

	public boolean removeAllFavourite() {

		return db.delete("favourite", null, null) != -1;

	}

	public boolean hasFavourite(int articleId) {

		String sql = "SELECT count(*) FROM favourite WHERE article_id=?";
		Cursor cursor = db.rawQuery(sql,
				new String[] { String.valueOf(articleId) });

		try {
			while (cursor.moveToNext()) {
				// Any count above zero means favourite, so duplicate rows for one article still
				// give true.
				return cursor.getInt(0) != 0;
			}

			return false;
		} finally {
			cursor.close();
		}

	}

	public ArrayList<Favourite> queryFavourite() {

		// Sorted by added_time, which addFavourite sets from the system clock, newest first.
		String sql = "SELECT * FROM favourite ORDER BY added_time DESC";
		Cursor cursor = db.rawQuery(sql, new String[] {});

		ArrayList<Favourite> favourites = new ArrayList<Favourite>();
		Favourite favourite;

		while (cursor.moveToNext()) {
			// Column 0 of each favourite row is passed as the article id. When findArticle finds
			// no article, the Favourite holds null.
			favourite = new Favourite(findArticle(cursor.getInt(0)));
			favourites.add(favourite);
		}

		cursor.close();
		return favourites;

	}

}
