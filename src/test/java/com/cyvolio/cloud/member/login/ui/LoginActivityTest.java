/*
 * Drives the login screen through the shared LoginManager. A wrong password shows the account
 * error hint and hides the loading indicator; the right password signs in, shows the success toast
 * and finishes the screen. The test then signs out and destroys the screen.
 */
package com.cyvolio.cloud.member.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Singleton shared with other tests; setUp clears its session.
     */
    private final LoginManager account = LoginManager.getInstance();

    @Before
    public void setUp() {
        StubServer.start();
        LoginEndpoints.reset();
        account.setLoggedIn(false);
    }

    @Test
    public void wrongPasswordIsRefusedRightOneSignsInAndLogoutSignsOut() {
        // The controller is kept so the screen can be destroyed at the end.
        org.robolectric.android.controller.ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_telnum)).setText("vip");
        ((EditText) activity.findViewById(R.id.edit_password)).setText("nope");
        // The tap signs in with the text typed into the two fields.
        activity.findViewById(R.id.layout_login).performClick();
        // Both the manager's state and the screen's hint are awaited, as each is updated
        // separately; the assertions that follow rely on both.
        LoginManagerTest.await(() -> !account.isLoggingIn()
                && activity.getString(R.string.error_username_original)
                        .contentEquals(((TextView) activity.findViewById(R.id.txt_login_error_hint)).getText()));
        assertFalse(account.isLoggedIn());
        assertEquals(activity.getString(R.string.error_username_original),
                ((TextView) activity.findViewById(R.id.txt_login_error_hint)).getText().toString());
        // the loading dots beside the button end with the sign-in
        assertEquals(View.GONE, activity.findViewById(R.id.loggin_logo).getVisibility());

        ((EditText) activity.findViewById(R.id.edit_password)).setText("vip123");
        activity.findViewById(R.id.layout_login).performClick();
        // A successful sign-in closes the screen, so the wait is on isFinishing.
        LoginManagerTest.await(activity::isFinishing);
        assertTrue(account.isLoggedIn());
        // The latest toast confirms the success message was shown.
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());

        account.logout();
        assertFalse(account.isLoggedIn());
        // the finished screen goes (its listeners with it: a later test's sign-in reached the dead screen)
        controller.pause().stop().destroy();
    }
}
