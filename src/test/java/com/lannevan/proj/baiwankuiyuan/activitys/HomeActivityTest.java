/*
 * Tests HomeActivity. The welcome screen stores the AR URL, and the home screen loads POIs and
 * beacon pushes from a local ContentServer, places one balloon per POI on the map and opens its
 * article on a tap. Scans handed to the shadow Bluetooth adapter's LE callbacks drive push
 * delivery, which is checked against MAC, dates, signal strength and a 5 s repeat window. The side
 * menu, the scan stopping on recreate and destroy, and the double back exit are covered too;
 * startHome, scan and pushedArticles are shared with MessageActivityTest.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevan.lib.dlp.application.ArPoi;
import com.lannevan.proj.baiwankuiyuan.AppTestSupport;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.sqlite.BeaconPush;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

/** The home map, beacon pushes, the side menu, leaving. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /** park.json: push 2 (article 301, 2015-06-01 to 2099-12-31) and push 3 (article 303, May 2015 only). */
    static final String MAC = "C4:BE:84:05:2A:11";
    /**
     * The beacon of the push whose dates have passed, so a scan of it pushes nothing.
     */
    static final String MAC_PAST = "C4:BE:84:05:2A:12";
    /**
     * Started again for each test in setUp and stopped in tearDown.
     */
    private ContentServer server;
    private BWKYApplication app;

    @Before
    public void setUp() throws Exception {
        // The statics are reset before the server starts, so no singleton keeps a previous test's
        // context.
        AppTestSupport.resetStatics();
        server = ContentServer.start();
        app = (BWKYApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /** Starts the launcher screen, follows it to the home screen and waits for its POIs and pushes. */
    static HomeActivity startHome(BWKYApplication app) {
        // Waits until the welcome screen has stored the AR URL, then advances the main looper by
        // one second so whatever it posted with a delay runs and its intent to the next screen is
        // recorded.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppTestSupport.await(() -> app.getArUrl() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        // The list reference is kept so the wait below can tell when the home screen has replaced
        // it with a freshly loaded list; != compares references.
        List<BeaconPush> read = app.getBeaconPushList();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ViewGroup map = home.findViewById(R.id.map_view);
        // The map's child 0 is its image, so more than one child means at least one balloon has
        // been added.
        AppTestSupport.await(() -> app.getBeaconPushList() != read && map.getChildCount() > 1);
        return home;
    }

    static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** A BLE scan result, handed to every registered scan callback on a binder thread, as API 18 to 20 do. */
    static void scan(String mac, int rssi) {
        BluetoothAdapter adapter = adapter();
        // The callbacks run on a new thread; get waits for it and rethrows any failure, which
        // becomes an AssertionError, and idle then runs what they posted to the main looper.
        FutureTask<Void> binder = new FutureTask<Void>(() -> {
            for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
                callback.onLeScan(adapter.getRemoteDevice(mac), rssi, new byte[0]);
            }
            return null;
        });
        new Thread(binder).start();
        try {
            binder.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Article ids of the delivered pushes in the order the application keeps them, newest first as
     * the tests below show.
     */
    static List<Integer> pushedArticles(BWKYApplication app) {
        List<Integer> ids = new ArrayList<Integer>();
        for (BeaconPush push : app.getBeaconPushedList()) {
            ids.add(push.beaconPush.article.id);
        }
        return ids;
    }

    /**
     * The resource id the drawable was made from, which tells tips_normal from tips_new.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mapShowsABalloonPerPoiWhoseTapOpensItsArticle() {
        HomeActivity home = startHome(app);
        ViewGroup map = home.findViewById(R.id.map_view);
        // The image is child 0 and the balloons follow in POI order, so POI i is child i + 1.
        ImageView mapImage = (ImageView) map.getChildAt(0);
        float[] m = new float[9];
        // The image matrix holds the scale and translation from drawable pixels to view pixels.
        mapImage.getImageMatrix().getValues(m);
        List<ArPoi> pois = app.getArPoiList();   // stored for the AR screen
        assertEquals(4, pois.size());
        assertEquals(pois.size() + 1, map.getChildCount());
        for (int i = 0; i < pois.size(); i++) {
            ArPoi poi = pois.get(i);
            ViewGroup balloon = (ViewGroup) map.getChildAt(i + 1);
            ImageView sign = (ImageView) balloon.getChildAt(0);
            assertEquals(poi.location.name, ((TextView) balloon.getChildAt(1)).getText().toString());
            // the balloon's tip (bottom centre) sits on map_pos, scaled from the 2000x1400 server map
            float x = (balloon.getTranslationX() + sign.getDrawable().getIntrinsicWidth() / 2 - m[Matrix.MTRANS_X]) / m[Matrix.MSCALE_X];
            float y = (balloon.getTranslationY() + sign.getDrawable().getIntrinsicHeight() - m[Matrix.MTRANS_Y]) / m[Matrix.MSCALE_Y];
            // map_pos is in 2000 by 1400 server coordinates, so it is scaled to the drawable's
            // intrinsic size; 1.5 px covers rounding.
            assertEquals(poi.location.map_pos.x * mapImage.getDrawable().getIntrinsicWidth() / 2000f, x, 1.5f);
            assertEquals(poi.location.map_pos.y * mapImage.getDrawable().getIntrinsicHeight() / 1400f, y, 1.5f);
        }
        assertEquals("向日葵花海", pois.get(0).location.name);

        ((ViewGroup) map.getChildAt(1)).getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SceneryDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("向日葵花海", intent.getStringExtra("title"));
        // The detail URL is the article's jsonUrl on Configs.HOST.
        assertEquals(pois.get(0).article.jsonUrl(Configs.HOST), intent.getStringExtra("detailUrl"));
    }

    @Test
    public void aScanNearAPushsMacInsideItsDatesPushesItOnce() {
        // The tips icon starts normal and turns new with the first push.
        HomeActivity home = startHome(app);
        ImageView tips = home.findViewById(R.id.right_img);
        assertEquals(R.drawable.tips_normal, icon(tips));
        scan("00:11:22:33:44:55", -80);   // another MAC: only the push that names no beacon goes out
        assertEquals(Arrays.asList(501), pushedArticles(app));
        assertEquals(R.drawable.tips_new, icon(tips));
        scan(MAC_PAST, -80);                // outside its dates
        scan(MAC, -95);                     // too weak
        scan(MAC, -80);                     // the same MAC again within 5 s
        assertEquals(Arrays.asList(501), pushedArticles(app));
        // The one delivered push raised the tips count by one.
        assertEquals(1, app.getTipsCount());

        startHome(app);                     // a later start: the stored pushes, a new 5 s memory
        scan(MAC, -80);
        // The new push for article 301 comes ahead of the stored 501.
        assertEquals(Arrays.asList(301, 501), pushedArticles(app));
        assertEquals(2, app.getTipsCount());
        scan(MAC, -80);
        // A repeat within 5 s leaves the entry's pushed_count at 1 and the tips count at 2.
        assertEquals(1, app.getBeaconPushedList().get(0).pushed_count);
        assertEquals(2, app.getTipsCount());
    }

    @Test
    public void sideMenuOpensAndItsRowsAndHeadStartTheirScreens() {
        HomeActivity home = startHome(app);
        View drawer = home.findViewById(R.id.left_drawer);
        assertEquals(View.GONE, drawer.getVisibility());
        home.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());

        ViewGroup rows = home.findViewById(R.id.menu_list);
        String[] names = {"景点介绍", "最新活动", "实景导览", "我的游戏"};
        Class<?>[] screens = {SceneryIntroduceActivity.class, NewestActivity.class, ARActivity.class, GameTipsActivity.class};
        // The intents are kept so their extras can be checked after the loop.
        Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            View row = rows.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv)).getText().toString());
            // The home screen marks none of its rows selected.
            assertFalse(row.isSelected());
            row.performClick();
            started[i] = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        // The scenery row passes templateId 10007 and the game row TIPS_GET_SEED.
        assertEquals(10007, started[0].getIntExtra("templateId", 0));
        assertEquals(GameTipsActivity.TIPS_GET_SEED, started[3].getIntExtra("tipsType", 0));
        home.findViewById(R.id.user_head).performClick();
        assertEquals(PersonalCenterActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // NewestActivity shows the same menu with its own row, 1, selected; clicking that row
        // starts nothing.
        NewestActivity newest = Robolectric.buildActivity(NewestActivity.class, started[1]).setup().get();
        ViewGroup newestRows = newest.findViewById(R.id.menu_list);
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 1, newestRows.getChildAt(i).isSelected());
        }
        newestRows.getChildAt(1).performClick();
        assertNull(shadowOf(newest).getNextStartedActivity());
    }

    @Test
    public void aRecreatedOrDestroyedHomeStopsItsScan() {
        // setup registers exactly one LE scan callback.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(1, shadowOf(adapter()).getLeScanCallbacks().size());
        // recreate destroys the old instance and builds a new one; a count still at 1 shows the
        // old callback was removed when the new one was added.
        controller.recreate();
        assertEquals(1, shadowOf(adapter()).getLeScanCallbacks().size());
        controller.destroy();
        assertTrue(shadowOf(adapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        // The first back shows the toast and leaves the activity running.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        back(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // The second back calls System.exit(0); this manager's checkExit throws, turning the exit
        // into an exception the test can catch, while the empty checkPermission allows everything
        // else, including restoring the old manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back(home);
            // Reached only if the second back never called exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The exit threw, yet the activity is finishing, so finish was called before exit.
        assertTrue(home.isFinishing());
    }

    /**
     * Both down and up are dispatched, as a real key press delivers them.
     */
    private static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
