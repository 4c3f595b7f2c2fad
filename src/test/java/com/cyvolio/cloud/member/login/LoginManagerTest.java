/*
 * Tests the LoginManager singleton against stub login endpoints. Wrong and unknown credentials are
 * refused; right ones sign in and open one server session, which logout closes. A membership
 * refresh from the engine reaches listeners already applied, and a forced logout posts a notice.
 * setUp gives each test a reset server, an initialised manager and no session, and the static
 * await is the wait the other signed-in tests share.
 */
package com.cyvolio.cloud.member.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * The instance is process-wide, so state from earlier tests is cleared in setUp.
     */
    private final LoginManager manager = LoginManager.getInstance();

    @Before
    public void setUp() {
        StubServer.start();
        LoginEndpoints.reset();
        manager.init(RuntimeEnvironment.getApplication());
        manager.setLoggedIn(false);
        // a sign-in an earlier test left under way is given up: its answer signs no one in here
        manager.logout();
    }

    /** The shared wait, by the name the signed-in tests call. */
    public static void await(BooleanSupplier done) {
        DownloadServiceRule.waitFor(done);
    }

    @Test
    public void wrongPasswordIsRefusedAndRightOneSignsInThenOut() {
        List<int[]> events = new ArrayList<>();
        // Each network event is recorded as an {event, code} pair; only the last one is checked
        // below.
        manager.addNetworkListener((event, code, loggedIn) -> events.add(new int[] {event, code}));

        manager.login("vip", "wrong");
        await(() -> !manager.isLoggingIn());
        assertFalse(manager.isLoggedIn());
        assertTrue(manager.hasLastLoginError());
        // 3 is the code reported for a wrong password.
        assertEquals(3, events.get(events.size() - 1)[1]);

        manager.login("vip", "vip123");
        await(() -> !manager.isLoggingIn());
        assertTrue(manager.isLoggedIn());
        assertEquals(LoginEndpoints.account("vip").userId, manager.getUserId());
        assertTrue(manager.isVipMember());
        assertEquals("vip", manager.getSavedUserName());
        // The stub counts open server sessions: one after a successful sign-in.
        assertEquals(1, LoginEndpoints.sessionCount());

        manager.logout();
        assertFalse(manager.isLoggedIn());
        // Local state flips at once, but the server session is closed asynchronously, hence the
        // wait.
        await(() -> LoginEndpoints.sessionCount() == 0);
        assertEquals(0, LoginEndpoints.sessionCount());
    }

    @Test
    public void unknownAccountIsRefused() {
        manager.login("nobody", "x");
        await(() -> !manager.isLoggingIn());
        assertFalse(manager.isLoggedIn());
        assertFalse(manager.isVip());
    }

    @Test
    public void engineRefreshToMemberIsSeenByTheListeners() {
        manager.login("demo", "demo123");
        await(() -> !manager.isLoggingIn());
        // The listener is added after sign-in, so it sees only the refresh.
        List<Boolean> seen = new ArrayList<>();
        manager.addNetworkListener((event, code, loggedIn) -> {
            if (event == LoginManager.EVENT_REFRESH) {
                seen.add(manager.isVipMember());
            }
        });
        // The listener reads isVipMember during the event, so [true] shows the platinum membership
        // was stored before listeners were told.
        manager.onRefresh((int) manager.getUserId(), 0, LoginManager.VAS_PLATINUM, 2, 5, "20991231");
        assertEquals(List.of(true), seen);
    }

    @Test
    public void forcedLogoutSignsOutAndPostsTheNotice() {
        manager.login("vip", "vip123");
        await(() -> !manager.isLoggingIn());
        assertTrue(manager.isLoggedIn());
        // Cleared so the assertion below sees only a notice posted by this call.
        manager.notification = null;

        // The member client reports the session ended elsewhere (code 4) to its attached listeners.
        new LogoutNotifier(manager).onUserLogout(4, null, null);
        assertFalse(manager.isLoggedIn());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.cyvolio.cloud.R.string.error_force_logout),
                String.valueOf(manager.notification.tickerText));

        // Other codes only sign out.
        manager.notification = null;
        // Code 0 signs out without posting any notice.
        new LogoutNotifier(manager).onUserLogout(0, null, null);
        assertEquals(null, manager.notification);
    }
}
