/*
 * The first test opens the union login screen for a provider and reads the provider's authorize
 * address with credentials from the stub server. It passes the returned address to the login web
 * client as the next page to load, then checks that the screen finishes and the account signs in
 * as demo. The account screen then shows the name, and its logout ends the server session. The
 * second test checks that a page on another host, with a session_id in its query, loads in the web
 * view and leaves the screen open.
 */
package com.cyvolio.cloud.member.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.member.login.net.UnionLoginInfo;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UnionLoginActivityTest {

    @Test
    public void unionLoginSignsInWithTheProviderSessionAndTheAccountScreenSignsOut() throws Exception {
        StubServer.start();
        LoginEndpoints.reset();
        LoginManager account = LoginManager.getInstance();
        // Signed out first, so the sign-in checked below comes from this flow.
        account.setLoggedIn(false);
        UnionLoginInfo info = new UnionLoginInfo();
        info.title = "Demo Union";
        info.url = "http://login.example/member/union/authorize?provider=demo";
        info.redirectUrl = "http://login.example/member/union/done";
        UnionLoginActivity union = Robolectric.buildActivity(UnionLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnionLoginActivity.class)
                        .putExtra(UnionLoginActivity.EXTRA_INFO, info)).setup().get();

        String back;
        // The body read back is used below as the address the web view is about to load.
        try (InputStream in = new URL(info.url + "&account=demo&password=demo123").openStream()) {
            back = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        new LoginWebViewClient(union, (byte) 0).shouldOverrideUrlLoading(union.webView, back);
        // The screen finishes as soon as the address is handled, while the sign-in completes
        // later, hence the wait that follows.
        assertTrue(union.isFinishing());
        LoginManagerTest.await(account::isLoggedIn);
        // The signed-in user is the stub's demo account, the one named in the authorize address.
        assertEquals(LoginEndpoints.account("demo").userId, account.getUserId());

        UserInfoActivity me = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("demo", ((TextView) me.findViewById(R.id.user_info_name)).getText().toString());
        // The tap signs out locally at once; the server session closes asynchronously.
        me.findViewById(R.id.user_info_logout).performClick();
        assertFalse(account.isLoggedIn());
        LoginManagerTest.await(() -> LoginEndpoints.sessionCount() == 0);
        assertEquals(0, LoginEndpoints.sessionCount());
    }

    @Test
    public void aPageOfAnotherSiteWithASessionIdInItsAddressIsShownAndSignsNoOneIn() {
        LoginManager.getInstance().setLoggedIn(false);
        UnionLoginInfo info = new UnionLoginInfo();
        info.url = "http://login.example/member/union/authorize?provider=demo";
        info.redirectUrl = "http://login.example/member/union/done";
        UnionLoginActivity union = Robolectric.buildActivity(UnionLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnionLoginActivity.class)
                        .putExtra(UnionLoginActivity.EXTRA_INFO, info)).setup().get();
        // The host differs from the redirect address's host, though the query carries a
        // session_id.
        String page = "http://forum.other.example/thread?id=12&session_id=7f3a&lang=zh&page=2";
        new LoginWebViewClient(union, (byte) 0).shouldOverrideUrlLoading(union.webView, page);
        assertFalse(union.isFinishing());
        // The address was loaded by the web view rather than taken as a sign-in.
        assertEquals(page, shadowOf(union.webView).getLastLoadedUrl());
    }
}
