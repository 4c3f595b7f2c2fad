package com.cyvolio.cloud.frame.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The rotating text: two or more texts take turns every 4 seconds while it is on a window. */
@RunWith(RobolectricTestRunner.class)
public class SlideTextTest {

    /** Taken off its window it stops rotating (it went on for ever, holding the view), and put back it goes on. */
    @Test
    public void itRotatesOnlyWhileOnAWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        SlideText slide = new SlideText(activity, null);
        root.addView(slide);
        slide.texts.add("one");
        slide.texts.add("two");
        slide.handler.sendEmptyMessage(SlideText.WHAT_REOCCUR);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, slide.currentIndex);

        root.removeView(slide);
        assertFalse(slide.handler.hasMessages(SlideText.WHAT_REOCCUR));
        root.addView(slide);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, slide.currentIndex);
    }
}
