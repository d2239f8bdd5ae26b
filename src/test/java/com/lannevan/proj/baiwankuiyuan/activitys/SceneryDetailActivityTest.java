/*
 * Robolectric tests of the article detail screen and the favourites list, run against a local
 * ContentServer. Each detail test starts SceneryDetailActivity from a bare host activity and
 * builds it with the helpers shared from SceneryScreensTest. It then uses AppTestSupport.await to
 * wait for the asynchronous load, and acts on the more menu, the carousel or the link rows.
 * Favourites are read and seeded directly through DBManager, so the tests can check what the menu
 * writes and control what FavouriteActivity lists.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import static com.lannevan.proj.baiwankuiyuan.activitys.SceneryScreensTest.HOST;
import static com.lannevan.proj.baiwankuiyuan.activitys.SceneryScreensTest.index;
import static com.lannevan.proj.baiwankuiyuan.activitys.SceneryScreensTest.next;
import static com.lannevan.proj.baiwankuiyuan.activitys.SceneryScreensTest.shown;
import static com.lannevan.proj.baiwankuiyuan.activitys.SceneryScreensTest.started;
import static com.lannevan.proj.baiwankuiyuan.activitys.SceneryScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannevan.lib.dlp.article.ArticleIndex;
import com.lannevan.lib.dlp.article.TplFragment;
import com.lannevan.proj.baiwankuiyuan.AppTestSupport;
import com.lannevan.proj.baiwankuiyuan.R;
import com.lannevan.proj.baiwankuiyuan.sqlite.DBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import contentserver.ContentServer;

/** Article detail with its menu, big images, favourites. */
@RunWith(RobolectricTestRunner.class)
public class SceneryDetailActivityTest {
    private ContentServer server;
    /**
     * Bare host activity that only issues starts; its shadow queues the intents that started and
     * next read.
     */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        AppTestSupport.resetStatics();
        // A plain Activity is enough to call startActivity on, and its shadow records each intent
        // it starts.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SceneryDetailActivity detail(int id, int templateId, long updateTime) {
        // index builds a minimal ArticleIndex, and started checks that the intent targets
        // SceneryDetailActivity before building it.
        SceneryDetailActivity.startActivity(from, index(id, templateId, updateTime));
        return started(from, SceneryDetailActivity.class);
    }

    private static String title(Activity activity) {
        // Searches the window's whole view tree from the decor view, so the header title is found.
        return text(activity.getWindow().getDecorView(), R.id.title);
    }

    /** Opens the more menu and picks a row; returns the menu. */
    private static ListView choose(SceneryDetailActivity activity, int row) {
        activity.findViewById(R.id.right_img).performClick();
        // Tapping the right header image shows the menu as a popup window. The application shadow
        // keeps the latest popup, and its content view is the list.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // No row view is passed; the click is driven by position, and the position is also passed
        // as the id.
        menu.performItemClick(null, row, row);
        return menu;
    }

    private static String label(ListView menu) {
        // Builds row 0 from the adapter instead of reading a laid-out child, so the label shows
        // what the adapter holds right now, that is, the favourite state.
        return ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString();
    }

    @Test
    public void detail10002FavouriteAndShareToWeChat() {
        // Article 301 with template 10002. Its update time comes back as the update_time query of
        // the shared page link below.
        SceneryDetailActivity activity = detail(301, 10002, 1435536000);
        AppTestSupport.await(() -> "向日葵花海".equals(title(activity)));
        assertTrue(text(activity.findViewById(R.id.content_frame), R.id.info).startsWith("向日葵花海是百万葵园的标志景观。"));
        // One hint per carousel picture; this article has three pictures, matching the three big
        // images in the carousel test.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.hints_box)).getChildCount());
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.image_pager);
        AppTestSupport.await(() -> pager.getChildCount() > 0 && shown((ImageView) pager.getChildAt(0)));

        // A second DBManager reads the same database the activity writes to, so the menu's effect
        // can be checked directly.
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        // Row 0 toggles the favourite. The first pick adds 301 and relabels the row, and the
        // second pick removes it and restores the label.
        ListView menu = choose(activity, 0);
        assertTrue(db.hasFavourite(301));
        assertEquals("取消收藏", label(menu));
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        choose(activity, 0);
        assertFalse(db.hasFavourite(301));
        assertEquals("收藏", label(menu));

        // Rows 1 and 2 both share the article. Row 1 sends scene 0 and row 2 sends scene 1, and
        // both carry the same page link, title, digest and a non-empty thumbnail.
        for (int scene = 0; scene < 2; scene++) {
            choose(activity, 1 + scene);
            // The share is read from the shadow's queue of started intents, with the page details
            // as extras, so no receiving app is involved.
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.tencent.mm", share.getPackage());
            // The shared link uses an html path where the detail uses a json one. The folder
            // segment equals the id's last digit in every URL these tests check: 301 gives 1, 303
            // gives 3 and 999 gives 9.
            assertEquals(HOST + "/art/v1/1/301.html?update_time=1435536000", share.getStringExtra("webpageUrl"));
            assertEquals("向日葵花海", share.getStringExtra("title"));
            assertEquals("百万株向日葵迎着阳光绽放，一片金黄望不到边。", share.getStringExtra("description"));
            assertEquals(scene, share.getIntExtra("scene", -1));
            assertTrue(share.getByteArrayExtra("thumbData").length > 0);
        }
        choose(activity, 3);
        // Row 3 opens the favourites list; only the intent's target is checked.
        next(activity, FavouriteActivity.class);
    }

    @Test
    public void aRecreatedDetailStillFavourites() {
        SceneryDetailActivity.startActivity(from, index(301, 10002, 1435536000));
        // Built through a controller so that the same screen can be recreated below.
        ActivityController<SceneryDetailActivity> controller = Robolectric.buildActivity(SceneryDetailActivity.class,
                next(from, SceneryDetailActivity.class)).setup();
        AppTestSupport.await(() -> "向日葵花海".equals(title(controller.get())));
        // recreate tears down and rebuilds the activity as a configuration change does. The new
        // instance loads again, so the title is awaited a second time.
        controller.recreate();
        AppTestSupport.await(() -> "向日葵花海".equals(title(controller.get())));
        // The menu must work on the rebuilt instance: adding the favourite succeeds and relabels
        // row 0.
        ListView menu = choose(controller.get(), 0);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("取消收藏", label(menu));
    }

    @Test
    public void beforeTheArticleHasLoadedTheMenuAsksToWait() {
        // Article 999 at update time 0. The test waits only until its JSON has been requested
        // once, not for a title, and then picks the menu rows.
        SceneryDetailActivity activity = detail(999, 10002, 0);
        AppTestSupport.await(() -> server.requestCount("/art/v1/9/999.json") == 1);
        for (int row = 0; row < 3; row++) {
            // Reset before each pick so the assertion checks this pick's toast and not one left
            // over from the previous row.
            ShadowToast.reset();
            choose(activity, row);
            assertEquals("未加载完成，请稍后再试", ShadowToast.getTextOfLatestToast());
        }
        // None of the first three rows started a share or any other activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detail10006LinksOpenTheirArticleInPlaceOfThisOne() {
        // Template 10006 adds a box of link rows for related articles under the text.
        SceneryDetailActivity activity = detail(401, 10006, 1435622400);
        ViewGroup links = (ViewGroup) activity.findViewById(R.id.link_box);
        AppTestSupport.await(() -> links.getChildCount() == 3);
        assertEquals("花海小火车", title(activity));
        assertTrue(text(activity.findViewById(R.id.content_frame), R.id.info).startsWith("观光小火车全程约十五分钟"));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.hints_box)).getChildCount());
        assertEquals("荷兰风车", text(links.getChildAt(2), R.id.title));
        assertEquals("高大的风车缓缓转动，再现荷兰田园风光。", text(links.getChildAt(2), R.id.digest));
        AppTestSupport.await(() -> shown((ImageView) links.getChildAt(0).findViewById(R.id.iv)));

        // Clicking a link starts a new detail for article 303 with its own update time and
        // finishes this one.
        links.getChildAt(2).performClick();
        assertEquals(HOST + "/art/v1/3/303.json?update_time=1435536000",
                next(activity, SceneryDetailActivity.class).getStringExtra("detailUrl"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carouselPictureOpensBigImagesAtThatPicture() {
        SceneryDetailActivity activity = detail(301, 10002, 1435536000);
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.image_pager);
        // The pager holds two child pages, while the big-image list below carries all three
        // pictures.
        AppTestSupport.await(() -> pager.getChildCount() == 2);
        // The clicked page's index travels as startPosition, here 1.
        pager.getChildAt(1).performClick();
        Intent intent = next(activity, SceneryBigImageActivity.class);
        // Each big image URL is built from a folder, the image id and an r query carrying the
        // update time; for example, id 3014 gives folder 4.
        String src = HOST + "/img/%d/%d_src.jpg?r=1435536000";
        assertEquals(Arrays.asList(String.format(src, 3, 3013), String.format(src, 4, 3014), String.format(src, 5, 3015)),
                intent.getStringArrayListExtra("bigImgs"));
        assertEquals(1, intent.getIntExtra("startPosition", 0));

        // Building the big-image screen from that intent opens its pager at item 1 of 3, and the
        // picture at that position is requested from the server.
        SceneryBigImageActivity big = Robolectric.buildActivity(SceneryBigImageActivity.class, intent).setup().get();
        ViewPager bigPager = (ViewPager) big.findViewById(R.id.image_pager);
        assertEquals(1, bigPager.getCurrentItem());
        assertEquals(3, bigPager.getAdapter().getCount());
        AppTestSupport.await(() -> server.requestCount("/img/4/3014_src.jpg") > 0);
    }

    @Test
    public void carouselEntryWithoutItsImageIsLeftOut() {
        SceneryDetailActivity activity = detail(999, 10006, 0);
        // Waits until the template fragment is attached, then feeds it a hand-written response.
        // Its first carousel entry is an empty object with no image, so only image 4014 reaches
        // the pager and the big list, at position 0.
        AppTestSupport.await(() -> activity.getFragmentManager().findFragmentById(R.id.content_frame) != null);
        ((TplFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame)).dataResponse(
                "{\"title\":\"花海小火车\",\"content\":{\"carousel_img_s\":[{},{\"image\":{\"id\":4014,\"update_time\":1435622400}}],"
                + "\"main_txt\":{\"text\":{\"content\":\"观光小火车\"}},\"v_list_art_s\":[]}}");
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.image_pager);
        AppTestSupport.await(() -> pager.getChildCount() == 1);
        pager.getChildAt(0).performClick();
        Intent intent = next(activity, SceneryBigImageActivity.class);
        assertEquals(Arrays.asList(HOST + "/img/4/4014_src.jpg?r=1435622400"), intent.getStringArrayListExtra("bigImgs"));
        assertEquals(0, intent.getIntExtra("startPosition", -1));
    }

    /**
     * Builds a favourite from JSON; the "%d2" pattern makes the sub_cover id the article id
     * followed by 2, for example 301 becomes 3012.
     */
    private static ArticleIndex article(int id, int templateId, String title, String digest) {
        return new Gson().fromJson(String.format("{\"id\":%d,\"template_id\":%d,\"title\":\"%s\",\"digest\":\"%s\","
                + "\"sub_cover\":{\"id\":%d2,\"type\":\"sub2\",\"update_time\":1}}", id, templateId, title, digest, id),
                ArticleIndex.class);
    }

    @Test
    public void favouritesNewestFirstOrThePlaceholder() {
        // With no favourites stored, the placeholder is visible.
        FavouriteActivity empty = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.fl_no_content).getVisibility());
        assertEquals("我的收藏", title(empty));

        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.addFavourite(article(301, 10002, "向日葵花海", "一片金黄"));
        // Moves the clock one second between the two adds, so 401 is newer and is listed first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        db.addFavourite(article(401, 10006, "花海小火车", "穿行于花海"));
        FavouriteActivity activity = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        AppTestSupport.await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_no_content).getVisibility());
        assertEquals("花海小火车", text(list.getChildAt(0), R.id.title));
        assertEquals("穿行于花海", text(list.getChildAt(0), R.id.info));
        assertEquals("向日葵花海", text(list.getChildAt(1), R.id.title));
        AppTestSupport.await(() -> shown((ImageView) list.getChildAt(1).findViewById(R.id.img)));

        // Clicking row 0 opens the detail for that favourite, carrying its title and template id.
        list.getChildAt(0).performClick();
        Intent intent = next(activity, SceneryDetailActivity.class);
        assertEquals("花海小火车", intent.getStringExtra("title"));
        assertEquals(10006, intent.getIntExtra("templateId", 0));
    }

    @Test
    public void favouritesRemovedOrAddedElsewhereShowOnReturn() {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.addFavourite(article(301, 10002, "向日葵花海", "一片金黄"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        db.addFavourite(article(401, 10006, "花海小火车", "穿行于花海"));
        ActivityController<FavouriteActivity> controller = Robolectric.buildActivity(FavouriteActivity.class).setup();
        FavouriteActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        View placeholder = activity.findViewById(R.id.fl_no_content);
        AppTestSupport.await(() -> list.getChildCount() == 2);

        // The screen is paused and stopped before the database changes, so the change has to be
        // picked up on the way back.
        controller.pause().stop();
        db.deleteFavourite(401);
        controller.restart().start().resume();
        AppTestSupport.await(() -> list.getChildCount() == 1);
        assertEquals("向日葵花海", text(list.getChildAt(0), R.id.title));

        controller.pause().stop();
        db.deleteFavourite(301);
        controller.restart().start().resume();
        AppTestSupport.await(() -> list.getChildCount() == 0);
        // Deleting the last favourite empties the list and shows the placeholder again.
        assertEquals(View.VISIBLE, placeholder.getVisibility());

        controller.pause().stop();
        db.addFavourite(article(401, 10006, "花海小火车", "穿行于花海"));
        controller.restart().start().resume();
        AppTestSupport.await(() -> list.getChildCount() == 1);
        assertEquals("花海小火车", text(list.getChildAt(0), R.id.title));
        // Adding one back while the screen is stopped hides the placeholder once the screen
        // returns.
        assertEquals(View.GONE, placeholder.getVisibility());
    }
}
