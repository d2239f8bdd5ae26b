/*
 * Checks LocationWorker against Robolectric's LocationManager with GPS turned on. The worker
 * helper clears the singleton so each test gets a worker bound to the application context, and fix
 * builds GPS fixes with a set altitude, accuracy and time. One test shows that a delivered fix
 * reaches getLocationData and that setDebug overrides it; the other shows that a new requestUpdate
 * takes up a newer last-known fix.
 */
package com.lannevan.lib.utils.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LocationWorkerTest {

    private LocationManager manager;

    /** A fresh process with GPS on: the singleton keeps the first context it is given. */
    private LocationWorker worker() throws Exception {
        Field instance = LocationWorker.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // _instance is private and static, so reflection is needed to clear it.
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off requestUpdate could have no provider to register with.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return LocationWorker.instance(context);
    }

    /**
     * Altitude and accuracy are always 44 and 5, so tests vary only position and time.
     */
    private static android.location.Location fix(double longitude, double latitude, long time) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setAltitude(44);
        fix.setAccuracy(5);
        fix.setTime(time);
        return fix;
    }

    @Test
    public void givesTheHostsLocationThenItsDebugLocation() throws Exception {
        LocationWorker worker = worker();
        assertTrue(worker.requestUpdate(LocationWorker.DEFAULT_UPDATE_MIN_TIME, LocationWorker.DEFAULT_UPDATE_MIN_DISTANCE));
        shadowOf(manager).simulateLocation(fix(116.39, 39.91, System.currentTimeMillis()));
        // The location is delivered through the main looper, so it has to run before the data is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        LocationData data = new LocationData();
        assertTrue(worker.getLocationData(data));
        assertEquals(116.39, data.mLongitude, 1e-9);
        assertEquals(39.91, data.mLatitude, 1e-9);
        // The altitude of the fix comes through as well.
        assertEquals(44, data.mAltitude, 1e-9);

        // The debug location replaces the real fix in every reading after this, altitude included.
        worker.setDebug(113.27, 23.13, 10);
        worker.getLocationData(data);
        assertEquals(113.27, data.mLongitude, 1e-9);
        assertEquals(23.13, data.mLatitude, 1e-9);
        assertEquals(10, data.mAltitude, 1e-9);
    }

    @Test
    public void aNewerLastKnownFixOnTheNextRequestIsGiven() throws Exception {
        LocationWorker worker = worker();
        long now = System.currentTimeMillis();
        // A minute-old fix the provider already knows, set before any update has been requested.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(116.39, 39.91, now - 60000));
        worker.requestUpdate(LocationWorker.DEFAULT_UPDATE_MIN_TIME, LocationWorker.DEFAULT_UPDATE_MIN_DISTANCE);
        LocationData data = new LocationData();
        worker.getLocationData(data);
        // The first request takes up the last-known fix at once, with no update delivered.
        assertEquals(116.39, data.mLongitude, 1e-9);

        // the screen pauses and resumes, and the host knows a newer fix by then
        worker.removeUpdate();
        // The newer fix is set while the worker isn't listening, so it is seen only through the
        // next request.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(116.40, 39.92, now));
        worker.requestUpdate(LocationWorker.DEFAULT_UPDATE_MIN_TIME, LocationWorker.DEFAULT_UPDATE_MIN_DISTANCE);
        worker.getLocationData(data);
        assertEquals(116.40, data.mLongitude, 1e-9);
    }
}
