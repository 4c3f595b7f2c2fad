/*
 * Checks UserManager's login against the stub login service, watching it through a listener that
 * turns each callback into a string in events. setUp starts the stub server and adds the account
 * before the manager is set up and the listener attached. The test then logs in wrongly, then
 * rightly, then logs out, checking after each step what was last reported and whether a password
 * is kept.
 */
package com.cyvolio.video.business.mine.user.manager;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvolio.stub.VideoLoginEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.video.business.mine.user.data.UserPo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /**
     * A fresh instance per test, as JUnit makes one for each, so events holds only this test's
     * callbacks.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        StubServer.start();
        VideoLoginEndpoints.addAccount("viewer", "secret", true);
        UserManager.initInstance(RuntimeEnvironment.getApplication());
        UserManager.getInstance().addUserListener(new UserManager.UserListener() {
            public void onUserLoginInProgress() {
                events.add("progress");
            }

            public void onUserLogin(UserPo user) {
                events.add("login " + user.userName + " vip=" + user.isVip);
            }

            public void onUserLoginFailed(int errorCode) {
                events.add("failed " + errorCode);
            }

            public void onUserLogout() {
                events.add("logout");
            }

            public void onUpdateUserInfo(UserPo user) {
                events.add("update");
            }
        });
    }

    @Test
    public void wrongPasswordIsRefusedAndRightOneLogsIn() throws Exception {
        UserManager.getInstance().login("viewer", "guess", true);
        // Login runs in the background: isLogining is already true when login returns, and waitFor
        // polls until it ends.
        assertTrue(UserManager.getInstance().isLogining());
        waitFor(() -> !UserManager.getInstance().isLogining());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("failed " + UserManager.ERROR_ACCOUNT_OR_PASSWORD, events.get(events.size() - 1));
        // A refused login keeps no password, even with the same true flag that leaves one saved
        // after the right password.
        assertFalse(UserManager.getInstance().hasSavedPassword());

        UserManager.getInstance().login("viewer", "secret", true);
        waitFor(() -> !UserManager.getInstance().isLogining());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("login viewer vip=true", events.get(events.size() - 1));
        assertTrue(UserManager.getInstance().hasSavedPassword());

        UserManager.getInstance().logout();
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(UserManager.getInstance().hasSavedPassword());
    }
}
