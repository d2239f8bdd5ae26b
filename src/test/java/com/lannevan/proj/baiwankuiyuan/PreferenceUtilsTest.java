/*
 * Stores a list of integers in the shared preferences through PreferenceUtils and reads it back by
 * its Gson type token. A key that was never written reads as null, and the order 3, 1, 2 survives
 * the round trip.
 */
package com.lannevan.proj.baiwankuiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void keepsAndReturnsAList() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any write the key reads as null, so the list asserted below can only come from
        // this test's put.
        assertNull(PreferenceUtils.getArrayListFromPreference(context, "ids", new TypeToken<List<Integer>>(){}.getType()));
        PreferenceUtils.putArrayListToPreference(context, "ids", new ArrayList<Integer>(Arrays.asList(3, 1, 2)));
        assertEquals(Arrays.asList(3, 1, 2), PreferenceUtils.getArrayListFromPreference(context, "ids", new TypeToken<List<Integer>>(){}.getType()));
    }
}
