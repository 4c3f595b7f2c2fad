/*
 * Builds two-pointer touch events and sends MainActivity a down and then an up, 100 px apart in y.
 * ConsoleActivity must start from this only when VideoApplication.debugMode is set. Inside the
 * console the test checks the channel dialog's message, and that the together switch flips both
 * the stored setting and its checkbox. debugMode is static, so tearDown clears it after each test.
 */
package com.cyvolio.video.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.widget.CommonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The developer console: two fingers drawn down the main screen open it, in a debug build only. */
@RunWith(RobolectricTestRunner.class)
public class ConsoleActivityTest {

    @After
    public void tearDown() {
        VideoApplication.debugMode = false;
    }

    /**
     * Both pointers share the y value and sit at x 100 and 300 (100 + 200 * i for i 0 and 1), with
     * ids 0 and 1.
     */
    private static MotionEvent twoFingers(int action, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 200 * i;
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after the coords are metaState 0, buttonState 0, xPrecision 1, yPrecision
        // 1, deviceId 0, edgeFlags 0, source 0 and flags 0; down time and event time are both now.
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static Intent swipeDown(MainActivity main) {
        // The second finger goes down at y 100 and up at y 200, a 100 px drag; the next started
        // intent is null when the gesture opened nothing.
        main.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_2_DOWN, 100));
        main.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_2_UP, 200));
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void debugBuildOpensTheConsoleWhichShowsTheChannelAndSwitchesSettings() {
        StubServer.start();
        MainActivity release = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With debugMode off, the same swipe must start no activity.
        assertNull(swipeDown(release));

        VideoApplication.debugMode = true;
        // A new main screen is built after the flag is set, so this one exists with debugMode on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent console = swipeDown(main);
        assertEquals(ConsoleActivity.class.getName(), console.getComponent().getClassName());

        ConsoleActivity activity = Robolectric.buildActivity(ConsoleActivity.class, console).setup().get();
        activity.findViewById(R.id.btnChannel).performClick();
        // The channel button's dialog must show exactly this text.
        assertEquals("official->0x0",
                ((CommonDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The value is read before the click, so the asserts hold whichever value earlier runs
        // left stored.
        boolean before = PreferenceManager.getBoolean("together_switch", false);
        activity.findViewById(R.id.btnTogether).performClick();
        assertEquals(!before, PreferenceManager.getBoolean("together_switch", false));
        assertEquals(!before, ((CheckBox) activity.findViewById(R.id.btnTogether)).isChecked());
    }
}
