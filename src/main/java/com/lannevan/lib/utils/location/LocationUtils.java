/*
 * Decides whether one platform fix should replace another, weighing age first, then reported
 * accuracy, then provider.
 */
package com.lannevan.lib.utils.location;

public class LocationUtils {
	public static final String TAG = "LocationUtils";
	public static final String VER = "1.0.0";
	public static final String LOG_TAG = TAG + VER;
	
	public static final int DEFAULT_MAX_ACCURATE_DIFF = 200;
	public static final long DEFAULT_MAX_TIME_DIFF = 1000 * 60 * 2; //2 Minutes
	
	private static boolean isSameProvider(String value1, String value2) {
		if (value1 == null) {
			return value2 == null;
		}
		return value1.equals(value2);
	}
	
	public static boolean isBetterLocation(android.location.Location location1, android.location.Location location2) {
		boolean retValue = false;
		boolean isNewer;
		boolean isSignificantlyNewer;
		boolean isSignificantlyOlder;
		boolean isLessAccurate;
		boolean isMoreAccurate;
		int accuracyDiff;
		boolean isSignificantlyLessAccurate;
		boolean isFromSameProvider;
		
		// Positive when location1 is newer; more than two minutes either way settles the result
		// without looking at accuracy.
		long timeDiff = location1.getTime() - location2.getTime();
		isNewer = (timeDiff > 0);
		isSignificantlyNewer = (timeDiff > DEFAULT_MAX_TIME_DIFF);
		isSignificantlyOlder = (timeDiff < -DEFAULT_MAX_TIME_DIFF);
		
		if (isSignificantlyNewer) {
			retValue = true;
		} else if (isSignificantlyOlder) {
			retValue = false;
		} else {
			// getAccuracy is a radius, so a smaller value is more accurate; the cast truncates, so
			// a gap under one meter counts as equal. Example: 30.5 minus 10.2 gives 20, less
			// accurate but not significantly.
			accuracyDiff = (int)(location1.getAccuracy() - location2.getAccuracy());
			isLessAccurate = (accuracyDiff > 0);
			isMoreAccurate = (accuracyDiff < 0);
			isSignificantlyLessAccurate = (accuracyDiff > DEFAULT_MAX_ACCURATE_DIFF);
			
			isFromSameProvider = isSameProvider(location1.getProvider(), location2.getProvider());
			
			//if we have a more accurate location or the same accurate location and newer time, the location was better
			if (isMoreAccurate) {
				retValue = true;
			} else if (isNewer && !isLessAccurate) {
				retValue = true;
			} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
				// Reached only for a newer fix from the same provider that is worse by at most 200
				// meters (a null provider matches only null); an older fix that is not more
				// accurate never wins.
				retValue = true;
			}
		}
		return retValue;
	}
}
