package com.lannevan.lib.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringCacheTest {

    @Test
    public void stringComesBackFromMemoryThenFromDisk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringCache cache = StringCache.findOrCreateInstanceFromRetainFragment(activity,
                activity.getFragmentManager(), new StringCacheParams(activity, "strings"));
        cache.add("http://server.example/art/v1/1/1.json", "{\"title\":\"向日葵\"}", true);
        assertEquals("{\"title\":\"向日葵\"}", cache.getStringFromMemoryCache("http://server.example/art/v1/1/1.json"));

        cache.flushCache();
        cache.clearMemoryCache();
        assertNull(cache.getStringFromMemoryCache("http://server.example/art/v1/1/1.json"));
        assertEquals("{\"title\":\"向日葵\"}", cache.getStringFromDiskCache("http://server.example/art/v1/1/1.json"));
    }
}
