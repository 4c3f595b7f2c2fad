package com.cyvolio.cloud.frame.entertainment.guess;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.stub.GuessEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** Guess-you-like: a grid of nine picks from the service; shaking the phone brings the next nine. */
@RunWith(RobolectricTestRunner.class)
public class GuessLikeActivityTest {

    @After
    public void tearDown() {
        GuessEndpoints.reset();
    }

    /** The shake detector's package runs on the looper's clock (robolectric.properties), so its movements are as far apart as the test says. */
    @Test
    public void gridOfPicksIsReplacedByShaking() throws Exception {
        StubServer.start();
        for (int i = 1; i <= 18; i++) {
            GuessEndpoints.addPick("p" + i, "Pick " + i);
        }
        // the first-use guide was seen before
        AppContext.getInstance().put("GuessLikeGuideController_had_guide", Boolean.TRUE);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        GuessLikeActivity activity = Robolectric.buildActivity(GuessLikeActivity.class).setup().get();
        waitFor(() -> activity.adapter != null);
        assertNotNull(activity.adapter);
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        assertEquals(9, activity.adapter.getCount());
        assertEquals("Pick 1", activity.adapter.getGuessItem(0).title);

        // two quick movements of the phone, 120 ms apart, make a shake
        float[][] moves = {{0, 0, 0}, {30, 0, 0}, {0, 0, 0}};
        for (float[] m : moves) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(m).setTimestamp(System.nanoTime()).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("Pick 10", activity.adapter.getGuessItem(0).title);
        assertEquals("Pick 18", activity.adapter.getGuessItem(8).title);
    }

    /** The shake's loading dialog keeps the screen on only while it shows on the page: leaving the page or closing it with back frees the screen. */
    @Test
    public void shakeDialogHoldsTheScreenOnlyWhileShownOnThePage() throws Exception {
        StubServer.start();
        for (int i = 1; i <= 18; i++) {
            GuessEndpoints.addPick("p" + i, "Pick " + i);
        }
        AppContext.getInstance().put("GuessLikeGuideController_had_guide", Boolean.TRUE);
        ActivityController<GuessLikeActivity> c = Robolectric.buildActivity(GuessLikeActivity.class).setup();
        waitFor(() -> c.get().adapter != null);

        c.get().onShake();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.start().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
