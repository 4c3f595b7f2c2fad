package com.cyvolio.cloud.action.more;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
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
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserinfoTest {

    @Before
    public void setUp() {
        StubServer.start();
        LoginEndpoints.reset();
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(true);
        PrivacyModeManager.reset();
    }

    @Test
    public void memberSeesNameBadgeRenewalAndThePrivilegePage() {
        UserManager.getInstance().login("vip", "vip123");
        await(() -> UserManager.getInstance().isLoggedIn());

        UserinfoActivity activity = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        assertEquals("vip", ((TextView) activity.findViewById(R.id.show_userName)).getText().toString());
        assertEquals("续费", ((TextView) activity.findViewById(R.id.pay_vip_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_vip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.expvip_moreday_layout).getVisibility());
        // the membership's expiry date, as the sign-in service gave it (20991231)
        assertEquals("2099-12-31", ((TextView) activity.findViewById(R.id.vip_timeline)).getText().toString());

        activity.findViewById(R.id.vip_privilege_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtensionActivity.class.getName(), next.getComponent().getClassName());
        ExtensionActivity page = Robolectric.buildActivity(ExtensionActivity.class, next).setup().get();
        assertEquals("http://vip.example/vip/", shadowOf((WebView) page.findViewById(R.id.mainwebView1)).getLastLoadedUrl());
        UserManager.getInstance().logout(true);
    }

    @Test
    public void thePrivacySwitchTurnsPrivacyOnAndOff() {
        UserManager.getInstance().login("demo", "demo123");
        await(() -> UserManager.getInstance().isLoggedIn());
        UserinfoActivity activity = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
        View privacy = activity.findViewById(R.id.chb_privacy_setting);
        privacy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, privacy.getTag());
        assertEquals(true, PrivacyModeManager.isPrivacyModeOn());
        privacy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, privacy.getTag());
    }
}
