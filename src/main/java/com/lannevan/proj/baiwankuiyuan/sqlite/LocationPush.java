/*
 * Rebuilds a stored location push from a database row and decides whether it should be delivered
 * now. The row's json column holds the server push object, while status and the inherited delivery
 * fields come from separate columns. shouldPush first applies the deleted flag, the count limit
 * and the date window, and only when those pass checks the device's distance to the push location.
 */
package com.lannevan.proj.baiwankuiyuan.sqlite;

import android.database.Cursor;
import android.location.Location;

import com.lannevan.lib.utils.CursorUtils;
import com.google.gson.Gson;

import java.util.Date;

public class LocationPush extends LocalPush {

	public com.lannevan.lib.dlp.application.LocationPush locationPush;

	public LocationPush(
			com.lannevan.lib.dlp.application.LocationPush locationPush) {

		this.locationPush = locationPush;

	}

	public static LocationPush parse(Cursor cursor, DBManager dbManager) {

		LocationPush locationPush = null;

		CursorUtils utils = new CursorUtils(cursor);
		String json = utils.getString("json");
		// A row without json yields null, so callers such as DBManager lists can receive null
		// elements.
		if (json != null) {
			Gson gson = new Gson();
			locationPush = new LocationPush(gson.fromJson(json,
					com.lannevan.lib.dlp.application.LocationPush.class));
			// The status column overrides whatever status the JSON carried, so a locally updated
			// status wins.
			locationPush.locationPush.status = utils.getString("status");
			locationPush.pushed_count = utils.getInt("pushed_count");
			locationPush.pushed_time = utils.getLong("pushed_time");
			locationPush.has_read = utils.getBoolean("has_read");
			locationPush.has_deleted = utils.getBoolean("has_deleted");
		}

		return locationPush;

	}

	public boolean shouldPush(Date now, Location currentLocation) {

		boolean match = true;

		if (has_deleted) {

			match = false;

		} else if (pushed_count >= locationPush.count_constraint
				&& locationPush.count_constraint != 0) {

			// A count_constraint of 0 means no limit. With a limit of 3, matching stops once
			// pushed_count reaches 3.
			match = false;

		} else {

			if (locationPush.date != null) {
				Date beginDate = locationPush.date.getBeginDate();
				Date endDate = locationPush.date.getEndDate();
				// Moving the end forward by one day makes the whole end day count. Both
				// comparisons are strict, so now must be after beginDate and before endDate plus
				// one day.
				endDate.setDate(endDate.getDate() + 1);
				if (!(beginDate.before(now) && now.before(endDate))) {
					match = false;
				}

			}

		}

		if (match) {

			if (locationPush.location != null) {

				// A push bound to a location never matches without a known device position.
				if (currentLocation == null) {

					match = false;

				} else {

					double pushRadius = locationPush.location.radius;

					// approximate planar offsets in metres from the degree differences
					double eastOffset = Math.PI * 6370856
							* (currentLocation.getLongitude() - locationPush.location.longitude)
							/ 180;
					// π·6370856/180 is about 111,194 metres per degree, so a latitude difference
					// of 0.001 degree gives about 111 m.
					double northOffset = Math.PI * 6370856
							* (currentLocation.getLatitude() - locationPush.location.latitude)
							/ 180;
					double eastOffsetSquare = eastOffset * eastOffset;
					double northOffsetSquare = northOffset
							* northOffset;
					double currentDistance = Math.sqrt(eastOffsetSquare
							+ northOffsetSquare);

					// The device must be strictly inside the radius; being exactly on it does not
					// match.
					if (currentDistance >= pushRadius) {
						match = false;
					}

				}

			}

		}

		return match;

	}

}
