package com.lannevan.lib.dlp.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannevan.lib.dlp.R;
import com.lannevan.lib.http.HttpWorker;
import com.lannevan.lib.image.ImageWorker;
import com.lannevan.lib.utils.cache.ImageCacheParams;
import com.lannevan.proj.baiwankuiyuan.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import contentserver.ContentServer;

/** Templates Tpl10001, 10003 and 10005 hosted in a caller's activity. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentsTest {
    private static final String HOST = "http://server.example";
    private ContentServer server;
    private Activity activity;
    private String navigationTitle;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        AppTestSupport.resetStatics();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hosts the fragment the way the app's screens do, for the article of that id. */
    private View show(TplFragment fragment, int id) {
        HttpWorker http = new HttpWorker(activity);
        ImageWorker images = new ImageWorker(activity, activity.getFragmentManager(), new ImageCacheParams(activity));
        images.setHttpWorker(http);
        fragment.setHttpWorker(http);
        fragment.setImageWorker(images);
        fragment.setHost(HOST);
        fragment.setDataUrl(new Gson().fromJson("{\"id\":" + id + ",\"update_time\":1435449600}", ArticleIndex.class)
                .jsonUrl(HOST));
        fragment.setNavigationTitleHelper(title -> navigationTitle = title);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        AppTestSupport.await(() -> fragment.getView() != null);
        return fragment.getView();
    }

    private void awaitImage(ImageView iv, String path) {
        AppTestSupport.await(() -> {
            Drawable d = iv.getDrawable();
            return d instanceof TransitionDrawable || d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null;
        });
        assertTrue(server.requestCount(path) > 0);
    }

    @Test
    public void tpl10001ShowsItsImageAndText() {
        View view = show(new Tpl10001Fragment(), 601);
        TextView text = (TextView) view.findViewById(R.id.main_txt);
        AppTestSupport.await(() -> text.length() > 0);
        assertTrue(text.getText().toString().startsWith("百万葵园位于广州南沙万顷沙"));
        awaitImage((ImageView) view.findViewById(R.id.main_img), "/img/3/6013.jpg");
    }

    @Test
    public void tpl10003ShowsItsMainArticleAndGrid() {
        ArticleIndex[] clicked = new ArticleIndex[1];
        Tpl10003Fragment fragment = new Tpl10003Fragment();
        fragment.setOnclickListener(v -> clicked[0] = (ArticleIndex) v.getTag());
        View view = show(fragment, 701);
        GridView grid = (GridView) view.findViewById(R.id.gridview);
        AppTestSupport.await(() -> grid.getChildCount() == 4);
        assertEquals("花海图集", navigationTitle);
        assertEquals("向日葵花海", ((TextView) view.findViewById(R.id.top_text)).getText().toString());
        assertEquals("薰衣草花田", ((TextView) grid.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        assertEquals("百合花谷", ((TextView) grid.getChildAt(3).findViewById(R.id.tv)).getText().toString());
        awaitImage((ImageView) view.findViewById(R.id.top_img), "/img/1/3011.jpg");
        awaitImage((ImageView) grid.getChildAt(1).findViewById(R.id.iv), "/img/1/3051.jpg");
        grid.getChildAt(0).findViewById(R.id.iv).performClick();
        assertEquals(302, clicked[0].id);
    }

    @Test
    public void anArticleWithoutCoversPrints() {
        ArticleIndex article = new Gson().fromJson("{\"id\":302,\"title\":\"薰衣草花田\"}", ArticleIndex.class);
        assertTrue(article.toString().contains("id: 302, title: 薰衣草花田, digest: null, cover: null, sub_cover: null"));
    }

    @Test
    public void tpl10005ShowsItsImage() {
        View view = show(new Tpl10005Fragment(), 801);
        awaitImage((ImageView) view.findViewById(R.id.main_img), "/img/3/8013.jpg");
    }
}
