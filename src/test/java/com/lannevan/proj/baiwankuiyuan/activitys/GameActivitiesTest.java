/*
 * Tests the planting game screens reached from the home side menu. setUp opens the seed tips page,
 * taps 开始种植, checks that exactly one more request reaches the AR POI list endpoint and that the
 * page finishes, then follows it to GameMainActivity. The water and weed actions are checked to
 * show their tips page only the first time, tracked by flags on the application, and after that to
 * run at once with a toast. Other tests cover leaving the seed page while its request is held
 * back, and the rules and storage screens opened from the game screen.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import static com.lannevan.proj.baiwankuiyuan.activitys.PersonalCenterActivityTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannevan.lib.http.HttpWorker;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class GameActivitiesTest {
    /**
     * Both fields are set again for every test by openGame.
     */
    private ContentServer server;
    private GameMainActivity game;

    /** 我的游戏 in the home screen's side menu, then 开始种植 on the seed tips page. */
    @Before
    public void openGame() throws Exception {
        // The statics are reset before the server starts and before any activity is built, so the
        // HTTP and image singletons are created again for this test's application.
        AppTestSupport.resetStatics();
        server = ContentServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu).performClick();
        ((ViewGroup) home.findViewById(R.id.menu_list)).getChildAt(3).performClick();
        GameTipsActivity seed = follow(home, GameTipsActivity.class);
        Button start = (Button) seed.findViewById(R.id.btn);
        assertEquals("开始种植", start.getText().toString());
        // The count is read before the click, so the assertion below proves the button made
        // exactly one request of its own.
        int asked = server.requestCount("/client/application_ar_poi/list");
        start.performClick();
        // The next screen is started from the request's reply, so await polls until one is queued;
        // peek leaves it for follow to take.
        AppTestSupport.await(() -> shadowOf(seed).peekNextStartedActivity() != null);
        assertEquals(asked + 1, server.requestCount("/client/application_ar_poi/list"));
        assertTrue(seed.isFinishing());
        game = follow(seed, GameMainActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the action: the first time its tips page opens and its button returns to run it; then at once. */
    private void firstTipsThenAtOnce(int iconId, int tipsType, String button, String toast) {
        game.findViewById(iconId).performClick();
        // peek leaves the request queued for follow below; its request code and tipsType extra
        // show which tips page was asked for.
        ShadowActivity.IntentForResult request = shadowOf(game).peekNextStartedActivityForResult();
        assertEquals(GameTipsActivity.REQUEST_CODE, request.requestCode);
        assertEquals(tipsType, request.intent.getIntExtra("tipsType", 0));
        GameTipsActivity tips = follow(game, GameTipsActivity.class);
        Button go = (Button) tips.findViewById(R.id.btn);
        assertEquals(button, go.getText().toString());
        go.performClick();
        assertTrue(tips.isFinishing());
        // Robolectric does not deliver the result by itself, so the tips page's result code and
        // intent are handed to the game screen, then the looper runs what it posted.
        shadowOf(game).receiveResult(request.intent, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());

        // Second tap: no activity may start, and exactly one more toast with the same text must
        // appear.
        int toasts = ShadowToast.shownToastCount();
        game.findViewById(iconId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waterAndWeedShowTheirTipsOnceThenRunAtOnce() {
        // The flags live on the application and so outlast each activity; water's flag turns false
        // after its first run while weed's stays true until its own.
        BWKYApplication app = (BWKYApplication) game.getApplication();
        firstTipsThenAtOnce(R.id.water, GameTipsActivity.TIPS_WATER, "去浇水", "doWater");
        assertFalse(app.getFirstWater());
        assertTrue(app.getFirstWeed());
        firstTipsThenAtOnce(R.id.weed, GameTipsActivity.TIPS_WEED, "去除草", "doWeed");
        assertFalse(app.getFirstWeed());
    }

    @Test
    public void leavingTheSeedPageBeforeTheReplyComesIsSafe() throws Exception {
        ActivityController<GameTipsActivity> seed = Robolectric.buildActivity(GameTipsActivity.class,
                new Intent(game, GameTipsActivity.class).putExtra("tipsType", GameTipsActivity.TIPS_GET_SEED)).setup();
        CountDownLatch held = new CountDownLatch(1);   // the reply comes after the user has left
        // Two tasks that block on the latch are queued on HttpWorker's executor ahead of the
        // click's request, holding it back until countDown.
        for (int i = 0; i < 2; i++) {
            HttpWorker.DUAL_THREAD_EXECUTOR.execute(() -> {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        int asked = server.requestCount("/client/application_ar_poi/list");
        seed.get().findViewById(R.id.btn).performClick();
        // The click shows a dialog; cancelling it and destroying the page act as the user leaving.
        ShadowDialog.getLatestDialog().cancel();
        seed.pause().stop().destroy();
        held.countDown();
        // Waits until the server sees the request, then sleeps and idles so any reply handler has
        // posted and run before checking that no activity started.
        AppTestSupport.await(() -> server.requestCount("/client/application_ar_poi/list") > asked);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(seed.get()).getNextStartedActivity());
    }

    @Test
    public void rulesAndStorageOpenFromTheGameScreen() {
        // right_img opens the rules and img opens the storage room.
        game.findViewById(R.id.right_img).performClick();
        GameRuleActivity rules = follow(game, GameRuleActivity.class);
        // The rules split into a bold first point and a normal second point.
        assertTrue(((TextView) rules.findViewById(R.id.tv_bold)).getText().toString().startsWith("1."));
        assertTrue(((TextView) rules.findViewById(R.id.tv_normal)).getText().toString().startsWith("2."));

        game.findViewById(R.id.img).performClick();
        GameStorageActivity storage = follow(game, GameStorageActivity.class);
        assertEquals("储物室", ((TextView) storage.findViewById(R.id.title)).getText().toString());
    }
}
