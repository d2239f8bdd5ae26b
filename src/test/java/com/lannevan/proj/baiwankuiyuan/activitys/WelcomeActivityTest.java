/*
 * Robolectric tests of the launcher screen. It fetches the application config from ContentServer
 * and stores the scenery, activity and AR URLs in BWKYApplication, then opens the home screen
 * after one second and finishes. The second test covers the config cache in the "network_cache"
 * preferences: a fresh cache needs no request, and a stale one asks again. When the server answers
 * with an error code, the stored URLs are kept and the refusal is not cached, so the next start
 * asks again.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lannevan.proj.baiwankuiyuan.AppTestSupport;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The launcher screen loads the start config and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private static final String CONFIG = "/client/application_config/list";
    /**
     * Scenery URL that the config yields: article 100 in folder 0, with the config's update time.
     */
    private static final String SCENERY = "http://server.example/art/v1/0/100.json?update_time=1435708800";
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

    private static WelcomeActivity start() {
        // Each call builds and shows a new launcher, which runs the config step again.
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private void assertUrlsStored() {
        assertEquals(SCENERY, app.getSceneryUrl());
        assertEquals(10007, app.getSceneryTemplateId());
        assertEquals("http://server.example/art/v1/0/200.json?update_time=1435708800", app.getActivityUrl());
        // The AR URL is the configured base plus an r query carrying the config's update time.
        assertEquals(Configs.ALL_AR_URL + "&r=1435708800", app.getArUrl());
    }

    @Test
    public void storesTheConfigsUrlsThenOpensHomeAfterOneSecond() {
        WelcomeActivity welcome = start();
        // The AR URL becoming non-null is the sign that the config response was handled.
        AppTestSupport.await(() -> app.getArUrl() != null);
        assertUrlsStored();
        // After 900 ms nothing has been started; another 100 ms, one second in total, starts home
        // and finishes the launcher.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aFreshCachedConfigNeedsNoRequestAndAnErrorCodeKeepsTheUrlsWithoutCachingTheRefusal() {
        start();
        AppTestSupport.await(() -> app.getArUrl() != null);
        // Two URLs are cleared so that the next start must restore them.
        app.setSceneryUrl(null);
        app.setArUrl(null);
        start();
        // There is no await here: the fresh cached config is applied during setup, and the request
        // count stays at 1.
        assertEquals(1, server.requestCount(CONFIG));
        assertUrlsStored();

        // 9 h later the cache is stale: the server is asked, and it does not know the company
        app.getSharedPreferences("network_cache", Context.MODE_PRIVATE).edit()
                .putLong("update_time", System.currentTimeMillis() - 9 * 3600 * 1000L).commit();
        // With an unknown company code the server answers with an error code. The toast shows that
        // code, and the URLs stored earlier stay unchanged.
        server.setCompanyCode("another");
        start();
        AppTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(2, server.requestCount(CONFIG));
        assertEquals("get configResponse error, code:" + ContentServer.CODE_UNKNOWN_COMPANY, ShadowToast.getTextOfLatestToast());
        assertUrlsStored();

        // the refused answer was not cached: once the company is known again, the next start asks again
        server.setCompanyCode(Configs.COMPANY_CODE);
        // Cleared so that the await below waits for this start's own answer.
        app.setArUrl(null);
        start();
        AppTestSupport.await(() -> app.getArUrl() != null);
        // A third request shows that the refused answer was not cached.
        assertEquals(3, server.requestCount(CONFIG));
        assertUrlsStored();
    }
}
