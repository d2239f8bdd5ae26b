package com.lannevan.lib.utils.location;

/**
 * Degrees and meters; a new instance starts at 0, 0, 0.
 */
public class Location {
	public double mLongitude;
	public double mLatitude;
	public double mAltitude;
	
	private static final float EARTH_RADIUS = 6371004; //meters
	
	public Location() {
		set(0, 0, 0);
	}
	
	public Location(double longitude, double latitude, double altitude) {
		set(longitude, latitude, altitude);
	}
	
	public Location(android.location.Location value) {
		set(value);
	}
	
	public void set(double longitude, double latitude, double altitude) {
		mLongitude = longitude;
		mLatitude = latitude;
		mAltitude = altitude;
	}
	
	/**
	 * A null value leaves the current coordinates untouched.
	 */
	public void set(android.location.Location value) {
		if (value != null) {
			mLongitude = value.getLongitude();
			mLatitude = value.getLatitude();
			mAltitude = value.getAltitude();
		}
	}
	
	/**
	 * Flat approximation that shrinks degrees of longitude by the cosine of this latitude;
	 * altitude is ignored. One degree of latitude gives about 111,195 meters.
	 */
	public double distanceBetween(Location another) {
		float x;
		float y;
		
		// Differences are narrowed to float before squaring, so the result carries float
		// precision.
		x = (float)((mLongitude - another.mLongitude) / 180 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(mLatitude)));
		y = (float)((mLatitude - another.mLatitude) / 180 * Math.PI * EARTH_RADIUS);
		return Math.sqrt(x * x + y * y);
	}
}
