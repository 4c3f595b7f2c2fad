package com.cyvolio.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_bindsoon).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_open).performClick();
        assertEquals(XlCloudPlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
