package com.cyvolio.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.stub.BootEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XlCloudPlayActivityTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    /** The home made anew (a rotation) ends the old one cleanly: one SD-card receiver is left, the new home's. */
    @Test
    public void recreatingTheHomeLeavesOneSdCardReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<XlCloudPlayActivity> home = openHome();
        home.recreate();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof SDCardListener).count());
        home.pause().stop().destroy();
    }

    /** The process ended under the home, which signs its user in again; the next start still signs that user in (it signed no one in). */
    @Test
    public void aSignInRestoredByTheHomeIsSignedInAtTheNextStart() {
        new SignInRule("vip", "vip123").signIn();
        ActivityController<XlCloudPlayActivity> home = openHome();
        Bundle saved = new Bundle();
        home.saveInstanceState(saved).pause().stop().destroy();
        LoginManager.getInstance().setLoggedIn(false); // the process ends
        ActivityController<XlCloudPlayActivity> again = Robolectric.buildActivity(XlCloudPlayActivity.class).setup(saved);
        waitFor(() -> LoginManager.getInstance().isLoggedIn());
        again.pause().stop().destroy();
        LoginManager.getInstance().setLoggedIn(false); // and ends again
        BootEndpoints.setLoading(false, 0);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("loading_bitmap_delay", 0);
        ActivityController<LoadingActivity> start = Robolectric.buildActivity(LoadingActivity.class).setup();
        waitFor(() -> shadowOf(start.get()).peekNextStartedActivity() != null && !LoginManager.getInstance().isLoggingIn());
        start.pause().stop().destroy();
        assertEquals("vip", LoginManager.getInstance().getUserName());
        LoginManager.getInstance().logout();
    }

    /** The home, its binding to the download service answered. */
    private ActivityController<XlCloudPlayActivity> openHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, DownloadService.class), service.get().onBind(bind));
        return Robolectric.buildActivity(XlCloudPlayActivity.class).setup();
    }

    /** The mine tab's account line (未登录 or the account) reads on the window (it was dark grey on the dark window). */
    @Test
    public void theMineTabsAccountLineReads() {
        ActivityController<XlCloudPlayActivity> home = openHome();
        home.get().findViewById(R.id.mine_setting_layout).performClick();
        TextView account = home.get().getSupportFragmentManager().findFragmentByTag("main_view_tab_3").getView()
                .findViewById(R.id.entries_summary);
        TypedValue window = new TypedValue();
        home.get().getTheme().resolveAttribute(android.R.attr.colorBackground, window, true);
        assertEquals("未登录", account.getText().toString());
        assertTrue(Math.abs(Color.luminance(account.getCurrentTextColor()) - Color.luminance(window.data)) > 0.3f);
        home.pause().stop().destroy();
    }
}
