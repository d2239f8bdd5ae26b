/*
 * Runs the AR screen end to end under Robolectric with native graphics. A local ContentServer
 * serves the POIs, the home screen stores them in the application, and the side menu starts
 * ARActivity. The test then adds shadow gravity and magnetic sensors, sends their readings and a
 * GPS fix, and waits for the overlay to place its POI boxes. It checks which boxes are visible,
 * their distance text, the green radar pixels and the article intent a tap starts. Two smaller
 * tests check that CameraView holds its preview until a new surface exists and that OverlayView's
 * scale has no step at its range.
 */
package com.lannevan.proj.baiwankuiyuan.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevan.lib.ar.plane.CameraView;
import com.lannevan.lib.ar.plane.OverlayView;
import com.lannevan.lib.utils.location.LocationWorker;
import com.lannevan.lib.utils.rotation.RotationWorker;
import com.lannevan.proj.baiwankuiyuan.AppTestSupport;
import com.lannevan.proj.baiwankuiyuan.BWKYApplication;
import com.lannevan.proj.baiwankuiyuan.Configs;
import com.lannevan.proj.baiwankuiyuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import contentserver.ContentServer;

/** The AR live view, opened from the side menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ARActivityTest {

    @Test
    public void poisAheadShowNameAndDistanceOverRadarAndOpenTheirArticle() throws Exception {
        // The server is stopped in the finally block, so it stops even when an assertion fails.
        ContentServer server = ContentServer.start();
        try {
            // The app's singletons outlive a test's application.
            AppTestSupport.resetStatics();
            // LocationWorker and RotationWorker keep their own _instance singletons, which
            // resetStatics does not clear; clearing them here keeps a previous test's workers from
            // being reused.
            for (Class<?> c : new Class<?>[] {LocationWorker.class, RotationWorker.class}) {
                ReflectionHelpers.setStaticField(c, "_instance", null);
            }
            // The host's back camera: its parameters carry view angles as a device's do.
            Camera camera = Camera.open();
            // The angles are written back with setParameters before release, so they are in place
            // before the AR screen opens the camera.
            Camera.Parameters params = camera.getParameters();
            params.set("horizontal-view-angle", "60");
            params.set("vertical-view-angle", "45");
            camera.setParameters(params);
            camera.release();

            // The home screen stores the server's AR POIs (the URL as WelcomeActivity stores it).
            BWKYApplication app = (BWKYApplication) RuntimeEnvironment.getApplication();
            // Set before HomeActivity is built, so its POI request goes to this URL on the local
            // server.
            app.setArUrl(Configs.ALL_AR_URL);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The POI list comes from background HTTP work; await idles the main looper until the
            // application holds it, so the AR screen has POIs to place.
            AppTestSupport.await(() -> app.getArPoiList() != null);
            // Clicking the menu and then row 2 only records an intent on the shadow activity; the
            // AR activity is built from that intent below.
            home.findViewById(R.id.menu).performClick();
            ((ViewGroup) home.findViewById(R.id.menu_list)).getChildAt(2).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(ARActivity.class.getName(), intent.getComponent().getClassName());

            // The lifecycle stops at create so the sensors can be added and the GPS provider
            // enabled before start, postCreate and resume run.
            ActivityController<ARActivity> controller = Robolectric.buildActivity(ARActivity.class, intent).create();
            ARActivity ar = controller.get();
            SensorManager sensors = (SensorManager) ar.getSystemService(Context.SENSOR_SERVICE);
            ShadowSensorManager shadowSensors = shadowOf(sensors);
            Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
            Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
            shadowSensors.addSensor(gravity);
            shadowSensors.addSensor(magnetic);
            LocationManager locations = (LocationManager) ar.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            controller.start().postCreate(null).resume().visible();

            CameraView cameraView = (CameraView) ar.findViewById(R.id.camera_view);
            // Robolectric makes no real surface, so the test calls the view's own listener with a
            // new SurfaceTexture and the view's current size, which lets the preview start.
            cameraView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0),
                    cameraView.getWidth(), cameraView.getHeight());
            // Held upright, the camera facing north-east: gravity up the device's y, the field
            // north and down.
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                    .setValues(new float[] {0, 9.81f, 0}).setTimestamp(1).build(), gravity);
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                    .setValues(new float[] {-25, -20, -25}).setTimestamp(2).build(), magnetic);
            // Distances asserted below are measured from this position.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLongitude(113.6471);
            fix.setLatitude(22.63635);
            fix.setAltitude(3);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);

            ViewGroup overlay = (ViewGroup) ar.findViewById(R.id.overlay_view);
            // isShown needs the box and every ancestor to be visible, so the wait ends only once
            // 荷兰风车 is on screen, not merely added; poi is called twice because it returns null
            // until the box exists.
            AppTestSupport.await(() -> poi(overlay, "荷兰风车") != null && poi(overlay, "荷兰风车").isShown());
            // Ahead: 向日葵花海 (10° left), 荷兰风车 (8° right); 童话城堡 51° right, 花海小火车 behind.
            for (String name : new String[] {"向日葵花海", "荷兰风车"}) {
                View box = poi(overlay, name);
                assertEquals(View.VISIBLE, box.getVisibility());
                // The text must be 距离：, digits, one decimal digit and 米, as in 距离：173.1米.
                assertTrue(text(box, R.id.info), text(box, R.id.info).matches("距离：\\d+\\.\\d米"));
            }
            // 荷兰风车: 122.3 m north and 162.2 m east (0.00158° of longitude shrunk by cos 22.6°), less its 30 m
            assertEquals("距离：173.1米", text(poi(overlay, "荷兰风车"), R.id.info));
            // POIs off to the side or behind stay in the overlay as GONE children, so poi still
            // finds them by name.
            assertEquals(View.GONE, poi(overlay, "童话城堡").getVisibility());
            assertEquals(View.GONE, poi(overlay, "花海小火车").getVisibility());

            // The radar, top right, holds the POIs' green dots.
            Bitmap shot = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
            overlay.draw(new Canvas(shot));
            int green = 0;
            // Scans the 130 by 130 pixel square at the top right corner, where the radar is drawn.
            for (int x = overlay.getWidth() - 130; x < overlay.getWidth(); x++) {
                for (int y = 0; y < 130; y++) {
                    int p = shot.getPixel(x, y);
                    // p >> 16, p >> 8 and the low byte are the red, green and blue of an ARGB
                    // pixel; a pixel counts when green exceeds 200 while red and blue stay below
                    // 80.
                    green += ((p >> 8 & 0xff) > 200 && (p >> 16 & 0xff) < 80 && (p & 0xff) < 80) ? 1 : 0;
                }
            }
            // The failure message carries the count, so a miss shows how close the drawing came.
            assertTrue("green radar pixels: " + green, green >= 20);

            poi(overlay, "荷兰风车").performClick();
            // The tap only records the intent; its extras carry the POI's title and a detail URL
            // holding the article's JSON path.
            Intent article = shadowOf(ar).getNextStartedActivity();
            assertEquals(SceneryDetailActivity.class.getName(), article.getComponent().getClassName());
            assertEquals("荷兰风车", article.getStringExtra("title"));
            assertTrue(article.getStringExtra("detailUrl").contains("/art/v1/3/303.json"));
            controller.pause();
        } finally {
            server.stop();
        }
    }

    @Test
    public void cameraResumedBeforeANewSurfaceWaitsForIt() {
        // The view is used on its own; its listener adds each Camera.Parameters it reports, so the
        // list size counts the previews it starts.
        CameraView view = new CameraView(RuntimeEnvironment.getApplication());
        ArrayList<Camera.Parameters> previews = new ArrayList<Camera.Parameters>();
        view.setListener(previews::add);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.onSurfaceTextureAvailable(surface, 480, 800);
        // Paused, its surface destroyed in the background, then resumed before a new one exists.
        view.stopCamera();
        view.onSurfaceTextureDestroyed(surface);
        view.startCamera();
        // With no surface after startCamera the count stays at 1: the view starts no preview on
        // the destroyed texture.
        assertEquals(1, previews.size());
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 800);
        // The new surface alone brings the second preview.
        assertEquals(2, previews.size());
        view.stopCamera();
    }

    /**
     * The xhdpi qualifier fixes the screen density, so the scale is compared at a known density.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void poiScaleHasNoJumpAtTheFarthestDistance() {
        // Here the parameters are only set on the local object and not written back, since
        // calculateParams receives them directly.
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        params.set("horizontal-view-angle", "60");
        params.set("vertical-view-angle", "45");
        camera.release();
        OverlayView overlay = new OverlayView(RuntimeEnvironment.getApplication());
        // calculateParams takes the view angles from the parameters; getScale is then evaluated
        // without the view ever being laid out.
        overlay.calculateParams(params);
        // Just inside and just beyond the 500 m range.
        assertEquals(overlay.getScale(499.9f), overlay.getScale(500.1f), 0.01f);
    }

    /**
     * Looks among the overlay's direct children for the one whose R.id.name TextView shows the
     * name; children without such a view are skipped, and null means the box does not exist yet,
     * which the await above relies on.
     */
    private static View poi(ViewGroup overlay, String name) {
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View child = overlay.getChildAt(i);
            View nameView = child.findViewById(R.id.name);
            if (nameView instanceof TextView && name.equals(((TextView) nameView).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /**
     * The id must exist in the box and be a TextView, or this throws.
     */
    private static String text(View box, int id) {
        return ((TextView) box.findViewById(id)).getText().toString();
    }
}
