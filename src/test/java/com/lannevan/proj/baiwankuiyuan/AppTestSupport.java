package com.lannevan.proj.baiwankuiyuan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannevan.lib.http.HttpWorker;
import com.lannevan.lib.image.ImageWorker;
import com.lannevan.lib.utils.cache.ImageCache;

import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Resets what outlives a test's application, and waits for the app's background HTTP and image work,
 * running what it posts to the main looper.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The host the config rewrote, and the singletons that hold the last test's context. */
    public static void resetStatics() {
        // Clears what a previous test's application left behind; each test class calls this before
        // building any screen.
        Configs.HOST = "http://server.example";
        ReflectionHelpers.setStaticField(HttpWorker.class, "_instance", null);
        ReflectionHelpers.setStaticField(ImageWorker.class, "_instance", null);
        ReflectionHelpers.setStaticField(ImageCache.class, "mObjectRetainFragment", null);
    }

    /**
     * Idles the main looper before each check, so what background threads posted has run. Polls
     * every 20 ms and fails after 10 s.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and goes on polling; the 10 s limit still ends the
                // wait.
                Thread.currentThread().interrupt();
            }
        }
    }
}
