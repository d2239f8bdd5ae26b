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

    @Test
    public void givesTheHostsLocationThenItsDebugLocation() throws Exception {
        // A fresh process: the singleton keeps the first context it is given.
        Field instance = LocationWorker.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        LocationWorker worker = LocationWorker.instance(context);
        assertTrue(worker.requestUpdate(LocationWorker.DEFAULT_UPDATE_MIN_TIME, LocationWorker.DEFAULT_UPDATE_MIN_DISTANCE));
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.39);
        fix.setLatitude(39.91);
        fix.setAltitude(44);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        LocationData data = new LocationData();
        assertTrue(worker.getLocationData(data));
        assertEquals(116.39, data.mLongitude, 1e-9);
        assertEquals(39.91, data.mLatitude, 1e-9);
        assertEquals(44, data.mAltitude, 1e-9);

        worker.setDebug(113.27, 23.13, 10);
        worker.getLocationData(data);
        assertEquals(113.27, data.mLongitude, 1e-9);
        assertEquals(23.13, data.mLatitude, 1e-9);
        assertEquals(10, data.mAltitude, 1e-9);
    }
}
