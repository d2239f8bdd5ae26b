/*
 * Fills the application's pushed list by starting the home screen and delivering two scans through
 * HomeActivityTest's helpers, then opens MessageActivity from the tips icon. It checks that
 * opening clears the tips count and that the list shows the newest push first. A long press offers
 * 删除 for one row, and the bin icon clears all only after the dialog's 是, showing the empty
 * placeholder; a tap with nothing left shows a toast.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevan.proj.baiwankuiyuan.AppTestSupport;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.R;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pushed messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Started again for each test in setUp and stopped in tearDown.
     */
    private ContentServer server;
    private BWKYApplication app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        server = ContentServer.start();
        app = (BWKYApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles first so list changes posted to the main looper reach the ListView before the title of
     * each child row is read.
     */
    private static List<String> titles(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void listsPushesNewestFirstDeletesOneOrAllAndResetsTheTipsCount() throws Exception {
        HomeActivity home = HomeActivityTest.startHome(app);
        HomeActivityTest.scan("00:11:22:33:44:55", -80);   // the push with no beacon: 向日葵花节
        // Pauses so the two pushes are not recorded in the same millisecond; the order checked
        // below puts the later one first.
        Thread.sleep(5);
        HomeActivityTest.scan(HomeActivityTest.MAC, -80);  // 向日葵花海
        assertEquals(2, app.getTipsCount());
        home.findViewById(R.id.right_img).performClick();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Opening the message screen resets the tips count to 0.
        assertEquals(0, app.getTipsCount());
        ListView list = messages.findViewById(R.id.listview);
        View placeholder = messages.findViewById(R.id.fl_no_content);
        assertEquals(Arrays.asList("向日葵花海", "向日葵花节"), titles(list));
        assertEquals(View.GONE, placeholder.getVisibility());

        list.getChildAt(0).performLongClick();
        // The long press shows a list dialog whose item 0 is 删除.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        assertEquals(Arrays.asList("向日葵花节"), titles(list));

        View bin = messages.findViewById(R.id.right_img);
        bin.performClick();
        assertEquals(Arrays.asList("向日葵花节"), titles(list));   // not before the dialog's 是
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(), titles(list));
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        // Clearing also empties the application's pushed list, not only the view.
        assertEquals(0, app.getBeaconPushedList().size());
        // With nothing left, the bin shows a toast instead of the dialog.
        bin.performClick();
        assertEquals("消息已清空！", ShadowToast.getTextOfLatestToast());
    }
}
