/*
 * Robolectric tests of the settings screen, which is opened before each test by the same clicks a
 * user makes: the side menu head on home, then row 3 of the personal centre. The version test
 * drives one server through three answers in order: a newer version, the same version, then no
 * server at all. The order matters because the toast count and request count add up across the
 * steps.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import static com.lannevan.proj.baiwankuiyuan.activitys.PersonalCenterActivityTest.clickRow;
import static com.lannevan.proj.baiwankuiyuan.activitys.PersonalCenterActivityTest.follow;
import static com.lannevan.proj.baiwankuiyuan.activitys.PersonalCenterActivityTest.openPersonalCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lannevan.proj.baiwankuiyuan.AppTestSupport;
import com.lannevan.proj.baiwankuiyuan.R;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private ContentServer server;
    /**
     * Settings screen and its list, opened fresh in openSettings for each test.
     */
    private SettingActivity settings;
    private ListView list;

    @Before
    public void openSettings() throws Exception {
        AppTestSupport.resetStatics();
        server = ContentServer.start();
        PersonalCenterActivity center = openPersonalCenter();
        // Row 3 of the personal centre opens the settings screen.
        clickRow((ListView) center.findViewById(R.id.listview), 3);
        settings = follow(center, SettingActivity.class);
        list = (ListView) settings.findViewById(R.id.listview);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sixRowsTheFirstWithASwitch() {
        String[] titles = {"自助导览", "服务条款", "版本检测", "分享APP", "吐个槽", "开发者信息"};
        assertEquals(titles.length, list.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            // Only the first row ends with a Switch and hides its arrow; every other row shows the
            // arrow.
            assertEquals(i == 0, row.getChildAt(row.getChildCount() - 1) instanceof Switch);
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.right_arrow).getVisibility());
        }
    }

    @Test
    public void versionCheckOffersNewerVersionOrSaysLatestOrNetworkFails() {
        clickRow(list, 2);
        // The version check is asynchronous; wait until its dialog appears.
        AppTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The server's default answer offers version 1.1. The positive button then starts an
        // ACTION_VIEW on the download URL.
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the start posted by the button click.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://server.example/download/baiwankuiyuan-1.1.apk", download.getDataString());

        // Lowering the server's latest code to 1 makes the installed app count as current, so a
        // toast appears in place of a dialog.
        server.setLatestVersionCode(1);
        clickRow(list, 2);
        // Awaiting one toast works because the first round showed only a dialog.
        AppTestSupport.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the third check fails and shows the network toast.
        server.stop();
        clickRow(list, 2);
        AppTestSupport.await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("亲，网络不给力，请检查~", ShadowToast.getTextOfLatestToast());
        // Only the first two checks reached the server.
        assertEquals(2, server.requestCount("/client/application_version/latest"));
        // The later checks opened no new dialog; the latest is still the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
