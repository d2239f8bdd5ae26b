/*
 * Contract for a location source that readers poll: a caller passes its LocationData, whose update
 * count is compared with the source's count and refreshed when they differ.
 */
package com.lannevan.lib.utils.location;

public interface ILocationWorker {
	public void setListener(ILocationListener value);
	
	public void setDebug(double lng, double lat, double alt);
	
    public boolean requestUpdate(long minTime, float minDistance);
    
    public void removeUpdate();
	
	public LocationData getOriginLocationData();
	
	public boolean isLocationDataUpdated(LocationData data);
	
	public boolean getLocationData(LocationData data);
}
