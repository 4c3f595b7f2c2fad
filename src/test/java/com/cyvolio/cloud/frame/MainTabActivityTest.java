/*
 * Opens the home activity through HomeScreen and checks which page each tab shows, the user page
 * signed out and signed in, which pages are visible after re-creation, and the login button after
 * a failed sign-in. The home is torn down after each test. The main looper is idled after opening
 * or switching so posted fragment work runs before the assertions.
 */
package com.cyvolio.cloud.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.frame.cloud.CloudFragment;
import com.cyvolio.cloud.frame.user.UserFragment;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.DiscoveryEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home opens on the tab its intent names and switches to another, each page shown. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();
    private final HomeScreen homeScreen = new HomeScreen();

    /**
     * close does nothing when no home was opened.
     */
    @After
    public void tearDown() {
        homeScreen.close();
    }

    @Test
    public void opensTheUserTabThenTheCloudTab() {
        // LoginManager is set up with no sign-in, so the user page shows the signed-out state.
        LoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        MainTabActivity home = homeScreen.open(FrameSection.USER.getName());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("user", home.getCurrentTab());
        BaseFragment page = home.getCurrentPage();
        assertTrue(page instanceof UserFragment);
        // signed out: the name line asks to sign in
        assertEquals(home.getString(2131231638), ((TextView) page.getView().findViewById(2131427575)).getText().toString());

        // switchTab returns true for the cloud tab; the user page stays attached but hidden.
        assertTrue(home.switchTab(FrameSection.CLOUD.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getCurrentPage() instanceof CloudFragment);
        assertNotNull(home.getCurrentPage().getView());
        assertTrue(page.isHidden());
    }

    @Test
    public void signedInUserTabShowsTheUsersPoints() {
        LoginManager account = LoginManager.getInstance();
        // The sign-in rule is called directly here, so only this test signs in, and logout runs in
        // finally.
        new SignInRule("demo", "demo123").signIn();
        DiscoveryEndpoints.setPoints(account.getUserId(), 120, 30);
        // Counts the points queries made before the home opens, so the final check counts only
        // this showing's queries.
        long asked = StubServer.requests().stream().filter(r -> r.path.endsWith("integra_inquiry")).count();

        try {
            MainTabActivity home = homeScreen.open(FrameSection.USER.getName());
            TextView points = home.getCurrentPage().getView().findViewById(2131429040);
            // The points arrive asynchronously, so the test polls for the text before asserting
            // it.
            DownloadServiceRule.waitFor(() -> "积分：120".contentEquals(points.getText()));
            assertEquals("积分：120", points.getText().toString());
            assertEquals("已用：30", ((TextView) home.getCurrentPage().getView().findViewById(2131429041)).getText().toString());
            // the dark points line reads on a light page (under the theme's dark window it was unreadable)
            int page = ((ColorDrawable) home.getCurrentPage().getView().getBackground()).getColor();
            // The background must be a plain ColorDrawable whose luminance is more than 0.5 above
            // the text color's.
            assertTrue(Color.luminance(page) - Color.luminance(points.getCurrentTextColor()) > 0.5f);
            // the answers redraw the page, which asks no more: one points query for this showing
            long settled = System.currentTimeMillis() + 1000;
            // A full second of wall time passes so that any further queries would be recorded
            // before they are counted.
            DownloadServiceRule.waitFor(() -> System.currentTimeMillis() > settled);
            assertEquals(1, StubServer.requests().stream().filter(r -> r.path.endsWith("integra_inquiry")).count() - asked);
        } finally {
            // Logging out in finally keeps a failed assertion from leaving the shared LoginManager
            // signed in for later tests.
            account.logout();
        }
    }

    /** Re-created (as on rotation) after a switch to the cloud tab, the home shows its current page alone, not two over each other. */
    @Test
    public void recreatedAfterASwitchShowsOnePage() {
        LoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        MainTabActivity home = homeScreen.open(FrameSection.USER.getName());
        assertTrue(home.switchTab(FrameSection.CLOUD.getName()));
        shadowOf(Looper.getMainLooper()).idle();

        // recreate rebuilds the activity from its saved state; each tab's page is then found by
        // its tag and must be visible only when it is the current page, with the tab name as the
        // assertion message.
        MainTabActivity again = homeScreen.controller().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (FrameSection tab : new FrameSection[] {FrameSection.USER, FrameSection.CLOUD}) {
            Fragment page = again.getSupportFragmentManager().findFragmentByTag(tab.getName());
            assertEquals(tab.getName(), page == again.getCurrentPage(), !page.isHidden());
        }
    }

    @Test
    public void aFailedSignInLeavesTheLoginButtonToTryAgain() {
        LoginManager account = LoginManager.getInstance();
        account.init(RuntimeEnvironment.getApplication());
        MainTabActivity home = homeScreen.open(FrameSection.USER.getName());
        shadowOf(Looper.getMainLooper()).idle();
        BaseFragment page = home.getCurrentPage();
        View login = page.getView().findViewById(2131429048);

        // A wrong password starts a sign-in that fails.
        account.login("demo", "wrong");
        // the user comes back to the page while the sign-in is under way: the button makes way for the dots
        page.onResume();
        assertEquals(View.GONE, login.getVisibility());
        // Once the attempt ends, idling the looper lets the page redraw before its login button is
        // checked.
        DownloadServiceRule.waitFor(() -> !account.isLoggingIn());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(account.isLoggedIn());
        assertEquals(View.VISIBLE, login.getVisibility());
    }
}
