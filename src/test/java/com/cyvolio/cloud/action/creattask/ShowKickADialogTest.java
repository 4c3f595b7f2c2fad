/*
 * Checks that the kick-out notice shows the message it was started with and that its button opens
 * the home screen, passing that message on under the name login_tips.
 */
package com.cyvolio.cloud.action.creattask;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlCloudPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The kick-out notice leads back to the home screen with its message. */
@RunWith(RobolectricTestRunner.class)
public class ShowKickADialogTest {

    @Test
    public void theNoticeGoesBackHomeWithItsMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowKickADialogActivity.class)
                .putExtra("message", "帐号已在另一台手机登录");
        // setup() takes the activity through create, start and resume, so its layout is inflated
        // before the text view is read.
        ShowKickADialogActivity activity = Robolectric.buildActivity(ShowKickADialogActivity.class, intent).setup().get();
        assertEquals("帐号已在另一台手机登录", ((TextView) activity.findViewById(R.id.kick_text)).getText().toString());

        activity.findViewById(R.id.kick_button).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(XlCloudPlayActivity.class.getName(), home.getComponent().getClassName());
        // assertEquals compares the whole flag set, so any flag other than clear-top makes the
        // test fail.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertEquals("帐号已在另一台手机登录", home.getStringExtra("login_tips"));
    }
}
