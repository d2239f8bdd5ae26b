/*
 * Robolectric tests of the personal centre screen, reached the way a user gets there: the home
 * screen's side menu, then the head view in that menu. Each test gets its own local ContentServer,
 * which is started before the test and stopped after it. The static helpers follow,
 * openPersonalCenter and clickRow are package-visible so that SettingActivityTest can reach the
 * settings screen through the same clicks.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevan.proj.baiwankuiyuan.AppTestSupport;
import com.lannevan.proj.baiwankuiyuan.R;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {
    /**
     * Local content server, created in startServer and stopped in stopServer for each test.
     */
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        AppTestSupport.resetStatics();
        server = ContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The activity that {@code from} started last, created and shown the way Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // activity sees the next start. If nothing was started, intent is null and getComponent
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the new screen the same extras the real start
        // passed. setup runs create, start and resume and makes the screen visible.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Drains work posted to the main looper during setup, so the returned screen has settled
        // before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The personal centre, opened through the side menu's head on the home screen. */
    static PersonalCenterActivity openPersonalCenter() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The menu must be open before its head view is clicked.
        home.findViewById(R.id.menu).performClick();
        home.findViewById(R.id.user_head).performClick();
        return follow(home, PersonalCenterActivity.class);
    }

    static void clickRow(ListView list, int position) {
        // getChildAt(position) matches the adapter position only while the list shows from its
        // first row. The test checks this for the personal centre by comparing the child count
        // with the title count.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Runs whatever the click posted, such as a toast or an activity start, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourRowsOpenFavouritesAndSettingsOrToast() {
        PersonalCenterActivity center = openPersonalCenter();
        assertEquals("个人中心", ((TextView) center.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) center.findViewById(R.id.listview);
        String[] titles = {"我的收藏", "会员专享", "我的订单", "设置"};
        // Equal counts mean every row is laid out as a child, which clickRow depends on.
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }

        clickRow(list, 0);
        // follow consumes the favourites intent, so the final assertNull only sees starts made
        // after the settings one.
        follow(center, FavouriteActivity.class);
        clickRow(list, 1);
        // Rows 1 and 2 start nothing and show a toast whose text is the row title.
        assertEquals("会员专享", ShadowToast.getTextOfLatestToast());
        clickRow(list, 2);
        assertEquals("我的订单", ShadowToast.getTextOfLatestToast());
        clickRow(list, 3);
        follow(center, SettingActivity.class);
        // Both queued starts have been consumed, so this confirms the two toast rows started no
        // activity.
        assertNull(shadowOf(center).getNextStartedActivity());
    }
}
