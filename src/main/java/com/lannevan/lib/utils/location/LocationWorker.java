/*
 * Singleton that turns Android location callbacks into a polled source: each fix passes through
 * updateLocation, which keeps the better of the new and current fix and bumps a shared counter.
 * Readers hold a LocationData and call getLocationData, which copies values only when the reader's
 * count differs from that counter. getGpsStatus and removeGpsStatusUpdates need the
 * LocationManager that requestUpdate fetches, so requestUpdate comes first. setDebug swaps in a
 * fixed position that readers get instead of live fixes until requestUpdate is called again.
 */
package com.lannevan.lib.utils.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LocationWorker implements ILocationWorker, LocationListener, GpsStatus.Listener {
	public static final String TAG = "LocationWorker"; 
	public static final String VER = "1.0.0";
	public static String LOG_TAG = TAG + ":" + VER; 
	
	public static final long DEFAULT_UPDATE_MIN_TIME = 3000;
	public static final float DEFAULT_UPDATE_MIN_DISTANCE = 5.0f;
	
	private Context mContext;
	private ILocationListener mListener;
	private LocationManager mLocationManager;
	private android.location.Location mCurrentLocation;
	private LocationData mOriginLocationData;
	/**
	 * Change counter compared with each reader's mUpdateTimes; it only grows, so any bump makes
	 * every reader's copy stale.
	 */
	private long mUpdateTimes = 0;
	private boolean mDebug = false;
	
	private static LocationWorker _instance = null;
	
	private LocationWorker(Context context) {
		mContext = context;
	}
	
	public static LocationWorker instance(Context context) {
		// Only the first context passed is kept; later calls return the same worker whatever
		// context they pass.
		if (_instance == null) {
			_instance = new LocationWorker(context);
		}
		return _instance;
	}
	
	public boolean isProviderEnabled(String provider) {
		if (mLocationManager != null) {
			return mLocationManager.isProviderEnabled(provider);
		}
		return false;
	}
	
	@Override
	public void setListener(ILocationListener value) {
		mListener = value;
	}

	@Override
	public void setDebug(double longitude, double latitude, double altitude) {
		// Runs before mDebug is set, since removeUpdate does nothing while debug is on; this
		// unregisters the live listener first.
		removeUpdate();
		mDebug = true;
		// getLocationData copies this 0 count into the reader, which then never equals the
		// counter, so every debug poll copies again.
		mOriginLocationData = new LocationData(0, longitude, latitude, altitude);
		++mUpdateTimes;
	}
	
	public boolean isDebug() {
		return mDebug;
	}
	
	@Override
	public boolean requestUpdate(long minTime, float minDistance) {
		// Clearing debug makes the next poll return live fixes; mOriginLocationData keeps the
		// debug position, since updateLocation only fills it when null.
		mDebug = false;
		
		if (mLocationManager == null) {
			mLocationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE); 
		}
		
		// GPS is preferred and network is used only when GPS is off; even with no provider the
		// method bumps the counter and returns true.
		if (isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			requestGpsLocationUpdates(minTime, minDistance);
		} else if (isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			requestNetWorkLocationUpdates(minTime, minDistance);
		} else {
			Log.e(LOG_TAG, "No Provider Enabled");
		}
		// One more step, so every reader, whatever count it holds, is told to read again.
		++mUpdateTimes;
		return true;
	}
	
	@Override
	public void removeUpdate() {
		// In debug mode setDebug has already removed the platform listener, so this returns early.
		if (mLocationManager == null || mDebug) {
			return;
		}
		mLocationManager.removeUpdates(this);
		Log.w(LOG_TAG, "removeUpdate Succ");
	}
	
	private boolean updateLocation(android.location.Location location) {
		boolean retValue = false;
		// The first fix is always accepted; later ones must beat the current fix per
		// isBetterLocation. The first accepted fix also becomes the origin unless setDebug set
		// one.
		if (mCurrentLocation == null || LocationUtils.isBetterLocation(location, mCurrentLocation)) {
			mUpdateTimes ++;
			retValue = true;
			mCurrentLocation = location;
			if (mOriginLocationData == null) {
				mOriginLocationData = new LocationData(0, mCurrentLocation);
			}
		}
		return retValue;
	}
	
	public LocationData getOriginLocationData() {
		return mOriginLocationData;
	}
	
	/**
	 * Any mismatch counts as an update, including the step requestUpdate adds.
	 */
	public boolean isLocationDataUpdated(LocationData original) {
		return (original.mUpdateTimes != mUpdateTimes);
	}
	
	public boolean getLocationData(LocationData location) {
		boolean retValue = true;
		
		if (location == null) {
			Log.e(LOG_TAG, "getLocationData Fail");
			retValue = false;
		} else if (isLocationDataUpdated(location)) {
			if (mDebug) {
				location.set(mOriginLocationData);
			} else {
				// Copies the counter with the fix, so the next poll sees no change until another
				// bump. With no fix yet, set leaves the reader untouched and the method still
				// returns true.
				location.set(mUpdateTimes, mCurrentLocation);
			}
		}
		return retValue;
	}
	
	public GpsStatus getGpsStatus(GpsStatus value) {
		return mLocationManager.getGpsStatus(value);
	}
	
	public boolean isDataValid() {
		return (mCurrentLocation != null);
	}
	
	private void requestNetWorkLocationUpdates(long minTimes, float minDistance) {
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimes, minDistance, this);
		Log.w(LOG_TAG, "requestNetWorkLocationUpdates Succ");
		// Seeds the current fix from the provider's cached last location so readers need not wait
		// for the first callback; the GPS path does the same.
		android.location.Location location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 
		if (location != null && updateLocation(location) && mListener != null) {
			mListener.onLocationChanged(mCurrentLocation);
		}
	}
	
	private void requestGpsLocationUpdates(long minTimes, float minDistance) {
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimes, minDistance, this);
		Log.w(LOG_TAG, "requestGpsLocationUpdates Succ");
		android.location.Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
		if (location != null && updateLocation(location) && mListener != null) {
			mListener.onLocationChanged(mCurrentLocation);
		}
	}
	
	public boolean requestGpsStatusUpdates() {
		boolean retValue = false;
		// Requires a listener, since status events are only relayed to it; a disabled GPS or a
		// manager not yet fetched gives false.
		if (mListener != null && isProviderEnabled(LocationManager.GPS_PROVIDER) && mLocationManager.addGpsStatusListener(this)) {
			Log.w(LOG_TAG, "requestGpsStatusUpdates Succ");
			retValue = true;
		}
		return retValue;
	}
	
	public void removeGpsStatusUpdates() {
		mLocationManager.removeGpsStatusListener(this);
		Log.w(LOG_TAG, "removeGpsStatusUpdates Succ");
	}
	
	@Override
	public void onStatusChanged(String provider, int status,
			Bundle extras) {
		if (mListener != null) {
			mListener.onStatusChanged(provider, status, extras);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (mListener != null) {
			mListener.onProviderEnabled(provider);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (mListener != null) {
			mListener.onProviderDisabled(provider);
		}
	}

	@Override
	public void onLocationChanged(android.location.Location location) {
		// Rejected fixes are dropped: the listener hears only fixes that replaced the current one.
		if (updateLocation(location) && mListener != null) {
			mListener.onLocationChanged(mCurrentLocation);
		}
	}

	@Override
	public void onGpsStatusChanged(int event) {
		if (mListener != null) {
			mListener.onGpsStatusChanged(event);
		}
	}
}
