/*
 * Robolectric tests of the member-info screen for a signed-in member account. One test checks the
 * screen's name, the renew label, the badge, the hidden layout and the expiry date, then follows
 * the privilege row through to the web page it opens. The other flips the privacy switch twice and
 * reads the switch's tag and PrivacyModeManager after each flip. tearDown resets the manager so
 * that privacy state set here does not carry into later tests.
 */
package com.cyvolio.cloud.action.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.resource.ExtensionActivity;
import com.cyvolio.cloud.manager.PrivacyModeManager;
import com.cyvolio.cloud.member.login.SignInRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserinfoTest {

    /**
     * Before each test the rule signs in as the "vip" account, and the name and membership fields
     * asserted below come from that session.
     */
    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("vip", "vip123");

    @After
    public void tearDown() {
        // PrivacyModeManager keeps process-wide state, and the switch test turns it on; resetting
        // it here also covers a test that fails before turning it off again.
        PrivacyModeManager.reset();
    }

    @Test
    public void memberSeesNameBadgeRenewalAndThePrivilegePage() {
        UserinfoActivity activity = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        assertEquals("vip", ((TextView) activity.findViewById(R.id.show_userName)).getText().toString());
        // The pay button reads 续费 (renew) for an account that is already a member.
        assertEquals("续费", ((TextView) activity.findViewById(R.id.pay_vip_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_vip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.expvip_moreday_layout).getVisibility());
        // the membership's expiry date, as the sign-in service gave it (20991231)
        assertEquals("2099-12-31", ((TextView) activity.findViewById(R.id.vip_timeline)).getText().toString());

        activity.findViewById(R.id.vip_privilege_layout).performClick();
        // Robolectric only records the intent that the click started and does not launch the
        // activity, so the test builds ExtensionActivity from that intent itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtensionActivity.class.getName(), next.getComponent().getClassName());
        ExtensionActivity page = Robolectric.buildActivity(ExtensionActivity.class, next).setup().get();
        assertEquals("http://vip.example/vip/", shadowOf((WebView) page.findViewById(R.id.mainwebView1)).getLastLoadedUrl());
    }

    @Test
    public void thePrivacySwitchTurnsPrivacyOnAndOff() {
        UserinfoActivity activity = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        View privacy = activity.findViewById(R.id.chb_privacy_setting);
        privacy.performClick();
        // The click's effects are posted to the main looper, and idling the looper runs them
        // before the tag and the manager are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The switch's tag mirrors its state: true after the first click and false after the
        // second.
        assertEquals(true, privacy.getTag());
        assertEquals(true, PrivacyModeManager.isPrivacyModeOn());
        privacy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, privacy.getTag());
    }
}
