package com.lannevan.proj.baiwankuiyuan.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lannevan.lib.dlp.article.ArticleIndex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private DBManager db;

    @Before
    public void setUp() {
        db = new DBManager(RuntimeEnvironment.getApplication());
    }

    /** A push as the content server sends it. */
    static BeaconPush push(int id, int articleId, String name) {
        return new BeaconPush(new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"status\":\"1\","
                + "\"count_constraint\":2,\"article\":{\"id\":" + articleId + ",\"title\":\"葵园\"},"
                + "\"date\":{\"begin_date\":\"2024-05-01\",\"end_date\":\"2024-05-31\"},"
                + "\"beacon\":{\"mac\":\"AA:BB:CC:DD:EE:FF\"}}", com.lannevan.lib.dlp.application.BeaconPush.class));
    }

    private void pushed(int id, int articleId, long time, boolean deleted) {
        BeaconPush push = push(id, articleId, "p" + id);
        push.pushed_count = 1;
        push.pushed_time = time;
        push.has_deleted = deleted;
        db.addOrUpdateBeaconPush(push);
        db.updateBeaconPush(push, true);
    }

    @Test
    public void favouritesAddHasNewestFirstDelete() {
        ArticleIndex first = new Gson().fromJson("{\"id\":1,\"title\":\"向日葵\"}", ArticleIndex.class);
        ArticleIndex second = new Gson().fromJson("{\"id\":2,\"title\":\"葵花籽\"}", ArticleIndex.class);
        assertTrue(db.addFavourite(first));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(db.addFavourite(second));
        assertTrue(db.hasFavourite(1));
        assertFalse(db.hasFavourite(3));
        ArrayList<Favourite> favourites = db.queryFavourite();
        assertEquals("葵花籽", favourites.get(0).article.title);
        assertEquals("向日葵", favourites.get(1).article.title);

        db.deleteFavourite(2);
        assertFalse(db.hasFavourite(2));
        assertEquals(1, db.queryFavourite().size());
    }

    @Test
    public void addOrUpdateKeepsLocalCountersUnlessTheArticleChanged() {
        pushed(10, 100, 5000, false);

        db.addOrUpdateBeaconPush(push(10, 100, "新名字"));
        BeaconPush stored = db.findBeaconPush(10);
        assertEquals("新名字", stored.beaconPush.name);
        assertEquals(1, stored.pushed_count);
        assertEquals(5000, stored.pushed_time);

        db.addOrUpdateBeaconPush(push(10, 101, "另一篇"));
        stored = db.findBeaconPush(10);
        assertEquals(101, stored.beaconPush.article.id);
        assertEquals(0, stored.pushed_count);
    }

    @Test
    public void pushedAreNewestFirstOnePerArticleWithoutDeleted() {
        pushed(1, 100, 1000, false);
        pushed(2, 100, 3000, false);
        pushed(3, 200, 2000, false);
        pushed(4, 300, 4000, true);
        db.addOrUpdateBeaconPush(push(5, 400, "未推送"));

        ArrayList<BeaconPush> list = db.queryBeaconPushed();
        assertEquals(2, list.size());
        assertEquals(2, list.get(0).beaconPush.id);
        assertEquals(3, list.get(1).beaconPush.id);
    }

    /** Every read, with and without a matching row, closes its cursor (and so its cursor window). */
    @Test
    public void readsCloseTheirCursors() {
        int open = ShadowCloseGuard.getErrors().size();
        pushed(1, 100, 1000, false);
        db.addFavourite(new Gson().fromJson("{\"id\":1,\"title\":\"向日葵\"}", ArticleIndex.class));
        db.addOrUpdateLocationPush(new LocationPush(new Gson().fromJson("{\"id\":7,\"article\":{\"id\":100}}",
                com.lannevan.lib.dlp.application.LocationPush.class)));
        db.addOrUpdateLocationPush(db.findLocationPush(7));
        for (int id = 0; id < 2; id++) {
            db.findArticle(id);
            db.hasBeaconPush(id);
            db.findBeaconPush(id);
            db.hasFavourite(id);
        }
        db.queryArticle();
        db.queryLocationPush();
        db.queryLocationPushed();
        db.getUnreadLocationPushCount();
        db.queryBeaconPush();
        db.queryBeaconPushed();
        db.getUnreadBeaconPushCount();
        db.queryFavourite();
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }
}
