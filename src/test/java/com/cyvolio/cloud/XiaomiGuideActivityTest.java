/*
 * Robolectric tests of the guide overlay activity, opened with a style extra and a height extra of
 * 500. open builds and sets up the activity with both extras, and touch sends a single ACTION_DOWN
 * at (10, 10) to the select_bg view. For each style the test checks the height the screen gives
 * top_layout3, and for two styles that a touch closes the screen with its own result code. Each
 * style's expected height is derived from the 500 passed in and the display density.
 */
package com.cyvolio.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiaomiGuideActivityTest {

    private static XiaomiGuideActivity open(String style) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiaomiGuideActivity.class)
                .putExtra("style", style).putExtra("height", 500);
        // setup() runs the whole launch, so the layout heights are already set when the test reads
        // them.
        return Robolectric.buildActivity(XiaomiGuideActivity.class, intent).setup().get();
    }

    private static void touch(XiaomiGuideActivity activity) {
        // The event's down time and event time are both now, as a single fresh press.
        long t = SystemClock.uptimeMillis();
        activity.findViewById(R.id.select_bg)
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void eachStylePlacesItsPointerAndATouchClosesWithItsResult() {
        XiaomiGuideActivity second = open("second");
        // Density is cut to a whole number; at Robolectric's default density of 1 the second style
        // expects 500 − 7 = 493.
        int density = (int) second.getResources().getDisplayMetrics().density;
        assertEquals(500 - density * 7, second.findViewById(R.id.top_layout3).getLayoutParams().height);
        assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Back is consumed but leaves the screen open; only a touch closes it.
        assertFalse(second.isFinishing());
        touch(second);
        assertTrue(second.isFinishing());
        // The second style closes with result code 1000, the third with 1001.
        assertEquals(1000, shadowOf(second).getResultCode());

        XiaomiGuideActivity third = open("third");
        int[] container = new int[2];
        third.findViewById(R.id.container_layout).getLocationOnScreen(container);
        // The container's top must be above zero, or subtracting it at 228 would check nothing.
        assertTrue(container[1] > 0); // below the title bar
        int pointer = BitmapFactory.decodeResource(third.getResources(), R.drawable.third_select).getHeight();
        // The third style takes the pointer picture's height, the container's top on screen and 10
        // density units from the 500.
        assertEquals(500 - pointer - container[1] - density * 10, third.findViewById(R.id.top_layout3).getLayoutParams().height);
        touch(third);
        assertEquals(1001, shadowOf(third).getResultCode());

        XiaomiGuideActivity first = open("first");
        // The first style subtracts only 5 density units: 495 at density 1.
        assertEquals(500 - density * 5, first.findViewById(R.id.top_layout3).getLayoutParams().height);
    }
}
