/*
 * Checks that UserManager's login state follows the shared LoginManager account. A refused login
 * leaves it COMMON with no member info, a good one moves listeners to LOGINED and fills in the
 * member's fields, and logout returns it to COMMON.
 */
package com.cyvolio.cloud.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Test
    public void loginStatesFollowTheSharedAccountAndTheMemberIsRead() {
        StubServer.start();
        LoginEndpoints.reset();
        // Both managers are singletons, so the shared account is signed out before the test
        // starts.
        LoginManager.getInstance().setLoggedIn(false);
        UserManager users = UserManager.getInstance();
        List<UserManager.LoginState> states = new ArrayList<>();
        // Only the target state of each change is recorded.
        UserManager.LoginStateListener listener = (from, to, data) -> states.add(to);
        users.addLoginStateListener(listener);

        users.login("vip", "bad");
        // A refused login never reaches isLoggedIn, so the wait is for the attempt to end.
        LoginManagerTest.await(() -> !users.isLoggingIn());
        assertEquals(UserManager.LoginState.COMMON, users.getLoginState());
        assertNull(users.getMemberInfo());

        users.login("vip", "vip123");
        LoginManagerTest.await(users::isLoggedIn);
        // The refused attempt still reports COMMON as its target, so the list holds both states in
        // order.
        assertEquals(Arrays.asList(UserManager.LoginState.COMMON, UserManager.LoginState.LOGINED), states);
        assertEquals(UserManager.LoginState.LOGINED, users.getLoginState());
        MemberInfo member = users.getMemberInfo();
        assertEquals("vip", member._username);
        // The stub's "vip" account has vas_type 3, and that makes isVip true.
        assertEquals(3, member.vas_type);
        assertTrue(member.isVip);

        users.logout(true);
        assertEquals(UserManager.LoginState.COMMON, users.getLoginState());
        // The listener is removed so the singleton does not call into this test from later ones.
        users.removeLoginStateListener(listener);
    }
}
