/*
 * Checks RotationWorker against Robolectric's SensorManager with gravity and magnetic sensors
 * added. The singleton is cleared first so the worker binds to the application context, then
 * events are sent one sensor at a time. The worker turns ready, and getDeviceToWorldRotationData
 * succeeds, only once both readings are in; the matrix it hands out must match
 * SensorManager.getRotationMatrix for the same two vectors.
 */
package com.lannevan.lib.utils.rotation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RotationWorkerTest {

    @Test
    public void readyOnceGravityAndMagneticHaveComeThenGivesTheirRotation() throws Exception {
        // A fresh process: the singleton keeps the first context it is given.
        Field instance = RotationWorker.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // _instance is private and static, so the reflection clears it.
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors must exist before register so it can find them.
        shadowOf(manager).addSensor(gravity);
        shadowOf(manager).addSensor(magnetic);

        final boolean[] ready = new boolean[1];
        RotationWorker worker = RotationWorker.instance(context);
        // The listener sets the flag, so the test can see the moment the worker turns ready.
        worker.setOnReadyListener(() -> ready[0] = true);
        worker.register();
        RotationData data = new RotationData();

        float[] g = { 0.5f, 9.7f, 1.2f };
        float[] m = { 3f, 22f, -41f };
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity).setValues(g).setTimestamp(1).build(), gravity);
        assertFalse(ready[0]);
        // Gravity alone can't give a rotation matrix, so the worker is not ready and gives
        // nothing.
        assertFalse(worker.getDeviceToWorldRotationData(data));

        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(m).setTimestamp(2).build(), magnetic);
        assertTrue(ready[0]);
        assertTrue(worker.getDeviceToWorldRotationData(data));
        float[] expected = new float[9];
        // null for the inclination matrix; the call returns false only when the vectors can't be
        // turned into a matrix.
        assertTrue(SensorManager.getRotationMatrix(expected, null, g, m));
        assertArrayEquals(expected, data.getValues(true), 1e-6f);
        // The matrix has just been read into data, so no newer one is pending.
        assertFalse(worker.isRotationMatrixUpdated(data));
    }
}
