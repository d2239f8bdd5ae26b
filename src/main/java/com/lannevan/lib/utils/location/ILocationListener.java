/*
 * Callback surface for location fixes, provider changes and GPS status events; LocationWorker
 * relays its platform callbacks here when a listener is set.
 */
package com.lannevan.lib.utils.location;

import android.os.Bundle;

public interface ILocationListener {
	public void onLocationChanged(android.location.Location location);
	
	public void onStatusChanged(String provider, int status, Bundle extras);
	
	public void onProviderEnabled(String provider);
	
	public void onProviderDisabled(String provider);
	
	public void onGpsStatusChanged(int event);
}
