package com.lannevan.proj.baiwankuiyuan.sqlite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {
    private static final String MAC = "AA:BB:CC:DD:EE:FF";

    private static Date at(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
    }

    private static Location here(double longitude, double latitude) {
        Location location = new Location("gps");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    @Test
    public void beaconPushNeedsItsMacAStrongSignalItsDatesAndCountLeft() throws Exception {
        BeaconPush push = DBManagerTest.push(1, 100, "葵园");
        assertTrue(push.shouldPush(at("2024-05-31 23:00"), MAC, -90));
        assertTrue(push.shouldPush(at("2024-05-01 08:00"), MAC, -60));
        assertFalse(push.shouldPush(at("2024-05-10 12:00"), MAC, -91));
        assertFalse(push.shouldPush(at("2024-05-10 12:00"), "11:22:33:44:55:66", -60));
        assertFalse(push.shouldPush(at("2024-05-10 12:00"), null, -60));
        assertFalse(push.shouldPush(at("2024-04-30 23:00"), MAC, -60));
        assertFalse(push.shouldPush(at("2024-06-01 00:01"), MAC, -60));

        push.pushed_count = 2;
        assertFalse(push.shouldPush(at("2024-05-10 12:00"), MAC, -60));
        push.beaconPush.count_constraint = 0;
        assertTrue(push.shouldPush(at("2024-05-10 12:00"), MAC, -60));
        push.has_deleted = true;
        assertFalse(push.shouldPush(at("2024-05-10 12:00"), MAC, -60));
    }

    @Test
    public void locationPushMatchesOnlyInsideItsRadius() throws Exception {
        LocationPush push = new LocationPush(new Gson().fromJson("{\"id\":2,\"count_constraint\":0,\"article\":{\"id\":7},"
                + "\"location\":{\"longitude\":116.0,\"latitude\":39.0,\"radius\":100}}",
                com.lannevan.lib.dlp.application.LocationPush.class));
        Date now = at("2024-05-10 12:00");
        assertTrue(push.shouldPush(now, here(116.0, 39.0005)));
        assertFalse(push.shouldPush(now, here(116.0, 39.002)));
        assertFalse(push.shouldPush(now, null));
    }
}
