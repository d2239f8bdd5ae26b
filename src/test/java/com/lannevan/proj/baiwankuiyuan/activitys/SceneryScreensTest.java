/*
 * Robolectric tests of the scenery introduction, newest activities, group list and video screens,
 * each fed by a local ContentServer. The static helpers and HOST here are shared with
 * SceneryDetailActivityTest. Each test seeds the application's stored URLs the way the launcher
 * screen does, or passes a URL directly, then starts the screen. It awaits the asynchronous
 * content, clicks through, and checks the extras of the intent for the next screen.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannevan.lib.dlp.article.ArticleIndex;
import com.lannevan.lib.dlp.article.content.ArticleMulti;
import com.lannevan.proj.baiwankuiyuan.AppTestSupport;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import contentserver.ContentServer;

/** Scenery introduction, newest activities, group list, video. */
@RunWith(RobolectricTestRunner.class)
public class SceneryScreensTest {
    /**
     * Base that every asserted URL starts with; the app's configured host builds the same base in
     * these tests.
     */
    static final String HOST = "http://server.example";
    private ContentServer server;
    private BWKYApplication app;
    /**
     * Bare host activity whose shadow queues the intents it starts.
     */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        AppTestSupport.resetStatics();
        app = (BWKYApplication) RuntimeEnvironment.getApplication();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /**
     * Only id, template_id and update_time are set; every other field keeps Gson's default.
     */
    static ArticleIndex index(int id, int templateId, long updateTime) {
        return new Gson().fromJson("{\"id\":" + id + ",\"template_id\":" + templateId + ",\"update_time\":"
                + updateTime + "}", ArticleIndex.class);
    }

    /** The activity that the last startActivity of {@code from} asked for, created and shown. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        // Consumes the queued intent and checks its target. Unlike
        // PersonalCenterActivityTest.follow, it does not idle the main looper, so callers await
        // the content themselves.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Only consumes and checks the intent, without building the screen, for targets the test never
     * runs.
     */
    static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static boolean shown(ImageView iv) {
        Drawable d = iv.getDrawable();
        // && binds tighter than ||, so a TransitionDrawable always counts as shown, while a
        // BitmapDrawable counts only if it holds a bitmap. Null and any other drawable do not
        // count.
        return d instanceof TransitionDrawable || d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
    }

    static String text(View root, int id) {
        // Throws if the view is missing or is not a TextView, which fails the test at that lookup.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private SceneryIntroduceActivity scenery(int articleId, int templateId) {
        // as WelcomeActivity stores the config's list_poi article
        app.setSceneryUrl(index(articleId, templateId, 1435708800).jsonUrl(Configs.HOST));
        app.setSceneryTemplateId(templateId);
        // Starts with the template id read back from the application, so the stored value is what
        // the screen uses.
        SceneryIntroduceActivity.startActivity(from, app.getSceneryTemplateId());
        return started(from, SceneryIntroduceActivity.class);
    }

    @Test
    public void sceneryIntroduction10007GroupsOpenGroupListArticleAndVideo() {
        SceneryIntroduceActivity activity = scenery(100, 10007);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
        // With template 10007 the container fills to four children; children 1 and 2 are the first
        // two groups.
        AppTestSupport.await(() -> container.getChildCount() == 4);
        View group = container.getChildAt(1);
        assertEquals("缤纷花海", text(group, R.id.title));
        assertEquals("景点介绍", text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals("欧陆风情", text(container.getChildAt(2), R.id.title));
        assertEquals("向日葵花海", text(group, R.id.img_text_1));
        assertEquals("格桑花田", text(group, R.id.img_text_4));
        assertEquals("薰衣草花田", text(((ViewGroup) activity.findViewById(R.id.image_pager)).getChildAt(1), R.id.tv));
        ImageView picture = (ImageView) group.findViewById(R.id.img_1);
        AppTestSupport.await(() -> shown(picture));

        // A group's top opens its catalog list, its first picture opens that article's detail, and
        // the right header image opens the video screen.
        group.findViewById(R.id.top).performClick();
        assertEquals(HOST + "/art/v1/catalog/bwky_list_1_11_1.json",
                next(activity, SceneryGroupActivity.class).getStringExtra("detailUrl"));
        picture.performClick();
        Intent detail = next(activity, SceneryDetailActivity.class);
        assertEquals("向日葵花海", detail.getStringExtra("title"));
        assertEquals(HOST + "/art/v1/1/301.json?update_time=1435536000", detail.getStringExtra("detailUrl"));
        assertEquals(10002, detail.getIntExtra("templateId", 0));
        activity.findViewById(R.id.right_img).performClick();
        // No address extra is passed, so the video screen falls back to its default page, as the
        // last test shows.
        assertNull(next(activity, NetVideoActivity.class).getStringExtra("address"));
    }

    @Test
    public void sceneryIntroduction10008TopArticleAndGroups() {
        SceneryIntroduceActivity activity = scenery(101, 10008);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
        // Template 10008 adds a top article; its text is awaited as the sign that the screen has
        // loaded, and the last container child is a group.
        AppTestSupport.await(() -> text(activity.getWindow().getDecorView(), R.id.top_text).equals("童话城堡"));
        View group = container.getChildAt(container.getChildCount() - 1);
        assertEquals("欧陆风情", text(group, R.id.title));
        assertEquals("荷兰风车", text(group, R.id.img_text_1));
        AppTestSupport.await(() -> shown((ImageView) group.findViewById(R.id.img_2)));

        activity.findViewById(R.id.top_img).performClick();
        assertEquals("童话城堡", next(activity, SceneryDetailActivity.class).getStringExtra("title"));
        group.findViewById(R.id.top).performClick();
        assertEquals(HOST + "/art/v1/catalog/bwky_list_1_12_1.json",
                next(activity, SceneryGroupActivity.class).getStringExtra("detailUrl"));
    }

    @Test
    public void newestActivitiesCarouselAndDatedRows() {
        // Stores the activities URL the way the launcher does; NewestActivity is started without
        // extras.
        app.setActivityUrl(index(200, 10004, 1435708800).jsonUrl(Configs.HOST));
        NewestActivity activity = Robolectric.buildActivity(NewestActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Waits for five adapter items and at least three laid-out children, since children 1 and
        // 2 are read below.
        AppTestSupport.await(() -> list.getCount() == 5 && list.getChildCount() > 2);
        assertEquals("最新活动", text(activity.getWindow().getDecorView(), R.id.title));
        View row = list.getChildAt(1);
        assertEquals("向日葵花节", text(row, R.id.title));
        assertEquals("一年一度的向日葵花节，金色花海等你来。", text(row, R.id.content));
        // The time row shows the start and end dates joined by " - ".
        assertEquals("2015.07.01 - 2015.08.31", text(row, R.id.time));
        assertEquals("2015.06.15 - 2015.07.31", text(list.getChildAt(2), R.id.time));
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.image_pager);
        // Two hints, one per carousel picture.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.hints_box)).getChildCount());
        assertEquals("向日葵花节", text(pager.getChildAt(0), R.id.tv));

        list.getChildAt(2).performClick();
        assertEquals("薰衣草浪漫季", next(activity, SceneryDetailActivity.class).getStringExtra("title"));
    }

    @Test
    public void groupListShowsTheCatalogsArticlesUnderTheSubCatalogName() {
        // Parses only the catalog and sub-catalog ids. For catalog 1 and sub-catalog 12, listUrl
        // gives the same list URL the 10008 group's top opened above.
        ArticleMulti multi = new Gson().fromJson("{\"catalog\":{\"id\":1},\"sub_catalog\":{\"id\":12}}", ArticleMulti.class);
        SceneryGroupActivity.activityStart(from, multi.listUrl(Configs.HOST, Configs.COMPANY_CODE, Configs.VERSION));
        SceneryGroupActivity activity = started(from, SceneryGroupActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.listview);
        AppTestSupport.await(() -> list.getCount() == 3 && list.getChildCount() > 0);
        // The screen's title is the group's name, the same name shown on that group in the
        // introduction.
        assertEquals("欧陆风情", text(activity.getWindow().getDecorView(), R.id.title));
        assertEquals("荷兰风车", text(list.getChildAt(0), R.id.tv));
        assertEquals("童话城堡", text(list.getChildAt(1), R.id.tv));
        AppTestSupport.await(() -> shown((ImageView) list.getChildAt(0).findViewById(R.id.iv)));

        list.getChildAt(1).performClick();
        assertEquals("童话城堡", next(activity, SceneryDetailActivity.class).getStringExtra("title"));
    }

    @Test
    public void videoLoadsTheAddressOrTheDefaultPage() {
        // An explicit address is loaded as given; without the extra, Configs.VIDEO_URL is loaded.
        Intent intent = new Intent(from, NetVideoActivity.class).putExtra("address", HOST + "/video.html");
        NetVideoActivity video = Robolectric.buildActivity(NetVideoActivity.class, intent).setup().get();
        assertEquals(HOST + "/video.html", shadowOf((WebView) video.findViewById(R.id.more_mzsm)).getLastLoadedUrl());
        video = Robolectric.buildActivity(NetVideoActivity.class).setup().get();
        assertEquals(Configs.VIDEO_URL, shadowOf((WebView) video.findViewById(R.id.more_mzsm)).getLastLoadedUrl());

        // The default video URL maps to a playlist URL carrying the same video id. Another address
        // form from the same site, and a plain page, both give null.
        assertEquals("http://v.youku.com/player/getRealM3U8/vid/XODYyMDE4NzA0/type/mp4/v.m3u8",
                video.TransformToM3U8OfMp4(Configs.VIDEO_URL));
        assertNull(video.TransformToM3U8OfMp4("http://v.youku.com/v_show/id_XODYyMDE4NzA0.mp4"));
        assertNull(video.TransformToM3U8OfMp4(HOST + "/video.html"));
    }
}
