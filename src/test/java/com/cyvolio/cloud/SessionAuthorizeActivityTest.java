/*
 * Walks the session authorization screen for an app key. While signed out, the request button
 * opens login. Once signed in, the same button obtains an authorization, which the stub server
 * records for that key, and shows a success toast. Cancel then finishes the screen with result
 * code -2. The test logs out at the end so its sign-in stays in this test.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.BootEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SessionAuthorizeActivityTest {

    @Test
    public void signedOutUserIsSentToLoginThenTheAppGetsASessionAndCancelAnswersMinus2() {
        StubServer.start();
        LoginEndpoints.reset();
        BootEndpoints.reset();
        LoginManager login = LoginManager.getInstance();
        login.init(RuntimeEnvironment.getApplication());
        login.setLoggedIn(false);
        // Creates the user manager up front; its login state is polled after signing in.
        UserManager.getInstance();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionAuthorizeActivity.class)
                .putExtra("appKey", "demo-app");
        SessionAuthorizeActivity activity = Robolectric.buildActivity(SessionAuthorizeActivity.class, intent)
                .setup().get();

        activity.findViewById(R.id.btn_session_request).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        new SignInRule("demo", "demo123").signIn();
        // The second request click waits until the user manager reports LOGINED, since a click
        // while signed out went to login.
        await(() -> UserManager.getInstance().getLoginState() == UserManager.LoginState.LOGINED);
        activity.findViewById(R.id.btn_session_request).performClick();
        await(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        // The stub must hold exactly one authorized key, the one passed in the intent.
        assertEquals(Collections.singletonList("demo-app"), BootEndpoints.authorized());

        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(-2, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        login.logout();
    }
}
