/*
 * Extends Location with an update count, so a reader can tell whether its copy is stale against a
 * worker's counter.
 */
package com.lannevan.lib.utils.location;

public class LocationData extends Location {
	public long mUpdateTimes;

	public LocationData() {
		// -1 marks a copy never filled; LocationWorker's counter starts at 0 and only grows, so a
		// fresh object reads as updated.
		mUpdateTimes = -1;
	}
	
	public LocationData(long updateTimes, double longitude, double latitude, double altitude) {
		super(longitude, latitude, altitude);
		mUpdateTimes = updateTimes;
	}
	
	public LocationData(long updateTimes, android.location.Location value) {
		super(value);
		mUpdateTimes = updateTimes;
	}
	
	public void set(LocationData value) {
		set(value.mLongitude, value.mLatitude, value.mAltitude);
		mUpdateTimes = value.mUpdateTimes;
	}
	
	public void set(long updateTimes, double longitude, double latitude, double altitude) {
		set(longitude, latitude, altitude);
		mUpdateTimes = updateTimes;
	}
	
	public void set(long updateTimes, android.location.Location value) {
		// A null platform location leaves coordinates and count unchanged, so the reader stays
		// stale and tries again on the next poll.
		if (value != null) {
			set(value);
			mUpdateTimes = updateTimes;
		}
	}
}
