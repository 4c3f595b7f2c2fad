/*
 * Robolectric test of the guide pager activity: the bind-success layout starts invisible, the
 * pager holds the picture views directly and can show the second, back is consumed without closing
 * the screen, and each of the two buttons starts its own activity.
 */
package com.cyvolio.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.cyvolio.cloud.action.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XiaomiFlipActivityTest {

    @Test
    public void guidePagesOpenLoginOrTheHomeAndBackStaysOnThem() {
        XiaomiFlipActivity activity = Robolectric.buildActivity(XiaomiFlipActivity.class).setup().get();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_bind_success).getVisibility());
        // the pager's pages are the three pictures: flipping to the second shows it
        ((ViewPager) activity.findViewById(R.id.vPager)).setCurrentItem(1);
        // The picture is a direct child of the pager, so the pages are the image views themselves.
        assertEquals(activity.findViewById(R.id.vPager), activity.findViewById(R.id.imageView2).getParent());
        assertTrue(activity.findViewById(R.id.imageView2).isShown());
        // dispatchKeyEvent returning true means back was consumed; the next line shows it did not
        // close the screen.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_bindsoon).performClick();
        // getNextStartedActivity removes the intent it returns, so the next read sees only the
        // second button's launch.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_open).performClick();
        assertEquals(XlCloudPlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
