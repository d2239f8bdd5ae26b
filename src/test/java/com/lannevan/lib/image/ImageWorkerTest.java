/*
 * Runs ImageWorker end to end: it downloads a PNG from a loopback server, decodes it, shows it in
 * an ImageView and caches it. The server counts requests, so a test can tell a cache hit from a
 * new download, and show waits on the main looper until the worker's placeholder gets replaced.
 * The tests cover decoding to a smaller size, round corners applied even when the square picture
 * is already in memory, and a file decode after clearing the cache that leaves the bitmap on
 * screen untouched.
 */
package com.lannevan.lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lannevan.lib.http.HttpWorker;
import com.lannevan.lib.utils.cache.ImageCache;
import com.lannevan.lib.utils.cache.ImageCacheParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageWorkerTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private Activity activity;
    private ImageWorker worker;

    /**
     * A 200x100 image filled with one color, PNG-encoded at quality 100 so its pixels read back
     * exactly.
     */
    private static byte[] png(int color) {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        // Every /img/ path returns this same yellow image, so tests tell their entries apart by
        // URL alone.
        final byte[] image = png(Color.rgb(250, 200, 0));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/", exchange -> {
            requests.incrementAndGet();
            // no-store keeps any HTTP response cache from answering a repeat, so the counter
            // counts each time the image cache missed.
            exchange.getResponseHeaders().add("Cache-Control", "no-store");
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        // As in the HTTP tests, server.example is reached through the local server acting as a
        // proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a cache of its own: the last test's bitmaps are not in this one's memory cache
        ReflectionHelpers.setStaticField(ImageCache.class, "mObjectRetainFragment", null);
        worker = new ImageWorker(activity, activity.getFragmentManager(), new ImageCacheParams(activity));
        // The worker needs its own HttpWorker to download over HTTP.
        worker.setHttpWorker(new HttpWorker(activity));
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private Bitmap show(ImageLoadParams params) throws Exception {
        ImageView view = new ImageView(activity);
        worker.showImage(params, view);
        // Until the task's placeholder (a BitmapDrawable with no bitmap) is replaced.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof TransitionDrawable)
                && ((BitmapDrawable) view.getDrawable()).getBitmap() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // Layer 1 of a TransitionDrawable is the picture faded in; layer 0 is what was shown
            // before.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Test
    public void httpImageIsDecodedSmallerThenServedFromTheCache() throws Exception {
        // A 200x100 source asked for at 50x25 comes back at exactly 50x25, keeping its 2:1 shape.
        Bitmap first = show(ImageLoadParams.HttpLoadParams(activity, "http://server.example/img/1.png", 50, 25));
        assertEquals(50, first.getWidth());
        assertEquals(25, first.getHeight());
        assertEquals(1, requests.get());

        Bitmap again = show(ImageLoadParams.HttpLoadParams(activity, "http://server.example/img/1.png", 50, 25));
        // The second show returns the same bitmap without a second request, so it was served from
        // the cache.
        assertEquals(first, again);
        assertEquals(1, requests.get());
    }

    @Test
    public void roundCornersLeaveTheCornersTransparentEvenWhenTheSquareIsInMemory() throws Exception {
        // The plain square load comes first and puts an opaque bitmap into memory under this URL.
        assertEquals(255, Color.alpha(show(ImageLoadParams.HttpLoadParams(activity, "http://server.example/img/2.png")).getPixel(0, 0)));
        // The same URL with round corners of radius 20 must not reuse that square bitmap.
        Bitmap round = show(ImageLoadParams.HttpLoadParams(activity, "http://server.example/img/2.png").setRoundCorner(true, 20));
        // Rounding keeps the full 200-pixel width, and both the top-left and bottom-right corners
        // become transparent.
        assertEquals(200, round.getWidth());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertEquals(0, Color.alpha(round.getPixel(199, 99)));
        // the disk cache, which the rounded picture now comes from, keeps it lossily
        assertEquals(250, Color.red(round.getPixel(100, 50)), 3);
        assertEquals(200, Color.green(round.getPixel(100, 50)), 3);
    }

    @Test
    public void aFileDecodedAfterClearingTheCacheLeavesThePictureOnScreenAlone() throws Exception {
        Bitmap onScreen = show(ImageLoadParams.HttpLoadParams(activity, "http://server.example/img/3.png"));
        // The cache is cleared while the yellow bitmap is still held by a view on screen.
        worker.clearImageCache();
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), png(Color.BLUE));

        Bitmap fromFile = show(ImageLoadParams.SDCardLoadParams(activity, file.getPath()));
        assertEquals(Color.BLUE, fromFile.getPixel(100, 50));
        // The blue decode gave a new bitmap; the yellow one still on screen reads the same as
        // before.
        assertEquals(Color.rgb(250, 200, 0), onScreen.getPixel(100, 50));
    }
}
