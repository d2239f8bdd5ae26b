/*
 * Drives the image activities under Robolectric with three CJK names as data. ImagePagerActivity
 * is checked for one hint dot per page, green for the current page and blue for the others, and
 * for how the dots follow page changes and a smaller replacement adapter. Grid and List subclass
 * ImageGridActivity and ImageListActivity only to set a three-row adapter in onCreate, and each is
 * checked to show those rows.
 */
package com.lannevan.lib.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevan.lib.ui.adapter.LazyListAdapter;
import com.lannevan.lib.ui.adapter.LazyPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageActivitiesTest {
    private static final ArrayList<String> NAMES = new ArrayList<String>(Arrays.asList("向日葵", "葵花籽", "种子"));

    /**
     * Builds a list adapter that makes a TextView per name and doesn't reuse convertView.
     */
    private static LazyListAdapter<String> rows(final android.content.Context context) {
        return new LazyListAdapter<String>(context, NAMES, (position, convertView, parent, item) -> {
            TextView row = new TextView(context);
            row.setText(item);
            return row;
        });
    }

    public static class Grid extends ImageGridActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The adapter is set only after super.onCreate, by which point the activity has its
            // list view.
            super.onCreate(savedInstanceState);
            setListAdapter(rows(this));
        }
    }

    public static class List extends ImageListActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setListAdapter(rows(this));
        }
    }

    private static int hintColor(ViewGroup hints, int index) {
        return ((ColorDrawable) ((ImageView) hints.getChildAt(index)).getDrawable()).getColor();
    }

    @Test
    public void pagerHasAHintPerPageAndSelectingMovesTheFocus() {
        final ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class).setup().get();
        // Each page is a TextView that the helper adds to the container itself before returning
        // it.
        LazyPagerAdapter.IInstantiateItemHelper<String> pages = (container, position, item) -> {
            TextView page = new TextView(activity);
            page.setText(item);
            container.addView(page);
            return page;
        };
        activity.setPagerAdapter(new LazyPagerAdapter<String>(activity, NAMES, pages));
        // The activity's root view holds the pager at child 0 and the row of hints at child 1.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewPager pager = (ViewPager) frame.getChildAt(0);
        ViewGroup hints = (ViewGroup) frame.getChildAt(1);
        assertEquals(3, hints.getChildCount());
        // The first page is current at start, so its hint is green and the next one blue.
        assertEquals(Color.GREEN, hintColor(hints, 0));
        assertEquals(Color.BLUE, hintColor(hints, 1));

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, hintColor(hints, 0));
        // After moving to page 2 only the third hint is green.
        assertEquals(Color.GREEN, hintColor(hints, 2));

        // Set again with fewer pages: the pager starts over at the first page, and so do the hints.
        activity.setPagerAdapter(new LazyPagerAdapter<String>(activity, new ArrayList<String>(NAMES.subList(0, 2)), pages));
        // The new adapter resets the pager to the first page, and the hints follow.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.GREEN, hintColor(hints, 0));
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLUE, hintColor(hints, 0));
        assertEquals(Color.GREEN, hintColor(hints, 1));
    }

    @Test
    public void gridAndListShowTheCallersAdapter() {
        for (Class<? extends ImageActivity> type : Arrays.<Class<? extends ImageActivity>>asList(Grid.class, List.class)) {
            ImageActivity activity = Robolectric.buildActivity(type).setup().get();
            // Idling lets the list lay out its rows before they are counted.
            shadowOf(Looper.getMainLooper()).idle();
            AbsListView view = (AbsListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // All three rows are shown, the last one at child 2.
            assertEquals(3, view.getChildCount());
            assertEquals("种子", ((TextView) view.getChildAt(2)).getText().toString());
        }
    }
}
