/*
 * Checks the bind-PC instruction screen's title and step text, then that its button closes it.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvolio.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindPcXLActivityTest {

    @Test
    public void showsHowToBindAPcAndClosesOnGotIt() {
        BindPcXLActivity activity = Robolectric.buildActivity(BindPcXLActivity.class).setup().get();
        assertEquals(activity.getString(R.string.bind_device_title),
                ((TextView) activity.findViewById(R.id.base_action_bar_title_text)).getText().toString());
        assertEquals(activity.getString(R.string.bind_pc_steps),
                ((TextView) activity.findViewById(R.id.background_pc_label)).getText().toString());

        // Tapping this button must finish the activity; no other way out is checked.
        activity.findViewById(R.id.background_pc_active_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
