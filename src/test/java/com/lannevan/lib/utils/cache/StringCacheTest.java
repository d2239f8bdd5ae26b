/*
 * Checks StringCache's memory and disk layers and ObjectRetainFragment's lookup per
 * FragmentManager. The cache test writes a JSON string, reads it from memory, then flushes and
 * clears memory to show the disk still has it. The fragment test shows that repeat lookups in one
 * activity find the same fragment once the main looper runs, while another activity gets a new,
 * empty one.
 */
package com.lannevan.lib.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lannevan.lib.utils.retain.ObjectRetainFragment;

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
        // Keyed by the URL; the text is stored as given, CJK included.
        cache.add("http://server.example/art/v1/1/1.json", "{\"title\":\"向日葵\"}", true);
        assertEquals("{\"title\":\"向日葵\"}", cache.getStringFromMemoryCache("http://server.example/art/v1/1/1.json"));

        // flushCache runs before the memory is cleared, so the disk read below finds the entry.
        cache.flushCache();
        cache.clearMemoryCache();
        assertNull(cache.getStringFromMemoryCache("http://server.example/art/v1/1/1.json"));
        assertEquals("{\"title\":\"向日葵\"}", cache.getStringFromDiskCache("http://server.example/art/v1/1/1.json"));
    }

    @Test
    public void eachActivityKeepsItsOwnRetainFragment() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ObjectRetainFragment retain = ObjectRetainFragment.findOrCreateRetainFragment(first.getFragmentManager());
        retain.setObject("list", "first's");
        // Idling lets the fragment transaction commit, so the next lookup finds it in the manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(retain, ObjectRetainFragment.findOrCreateRetainFragment(first.getFragmentManager()));

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        ObjectRetainFragment other = ObjectRetainFragment.findOrCreateRetainFragment(second.getFragmentManager());
        // The second activity's fragment is new: it has none of the first activity's objects.
        assertNull(other.getObject("list"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(other, second.getFragmentManager().findFragmentByTag(ObjectRetainFragment.TAG));
    }
}
