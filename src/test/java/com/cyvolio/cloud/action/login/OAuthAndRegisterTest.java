package com.cyvolio.cloud.action.login;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The XlShare sign-in screen's other two ways in: the OAuth provider's page and the register screen. */
@RunWith(RobolectricTestRunner.class)
public class OAuthAndRegisterTest {

    @Before
    public void setUp() {
        StubServer.start();
        LoginEndpoints.reset();
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
        UserManager.getInstance().logout(true);
    }

    @Test
    public void theOAuthPageSignsInWithTheSessionItsProviderHandsBack() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_forward_xiao_login).performClick();
        LoginForXiaomiActivity page = Robolectric.buildActivity(LoginForXiaomiActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview_xiaomi);
        String providerPage = shadowOf(web).getLastLoadedUrl();
        assertTrue(providerPage, providerPage.startsWith("https://open-api-auth.example/"));

        // the provider signs the demo account in and gives a session
        String answer = providersAnswer("demo", "demo123");
        LoginForXiaomiActivity.LoginResult bridge =
                (LoginForXiaomiActivity.LoginResult) shadowOf(web).getJavascriptInterface("BindCallback");
        // only a page of the provider's host may hand a session over
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://other.example/page", null);
        bridge.callback(answer);
        assertFalse(UserManager.getInstance().isLoggedIn());

        shadowOf(web).getWebViewClient().onPageStarted(web, providerPage, null);
        bridge.callback(answer);
        waitFor(() -> UserManager.getInstance().isLoggedIn() && page.isFinishing());
        assertEquals(LoginEndpoints.account("demo").userId, UserManager.getInstance().getUserId());
        assertTrue(page.isFinishing());
        UserManager.getInstance().logout(true);
    }

    /** A refused session handed over, back on the progress dialog, then a good one: the good one's answer signs in. */
    @Test
    public void aSessionHandedAfterACancelledOneTakesItsOwnAnswer() throws Exception {
        ActivityController<LoginForXiaomiActivity> screen = Robolectric.buildActivity(LoginForXiaomiActivity.class).setup();
        WebView web = (WebView) screen.get().findViewById(R.id.webview_xiaomi);
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        LoginForXiaomiActivity.LoginResult bridge =
                (LoginForXiaomiActivity.LoginResult) shadowOf(web).getJavascriptInterface("BindCallback");
        bridge.callback(new JSONObject().put("userid", "10001").put("sessionid", "ENDED").toString());
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // the refusal reaches the app only when its main thread runs again, after the good session was handed over
        bridge.callback(providersAnswer("demo", "demo123"));
        waitFor(() -> !UserManager.getInstance().isLoggingIn());
        assertTrue(UserManager.getInstance().isLoggedIn());
        waitFor(screen.get()::isFinishing);
        UserManager.getInstance().logout(true);
        screen.pause().stop().destroy();
    }

    /** The OAuth page left by its back button takes no part in a later sign-in (it counted one as its own). */
    @Test
    public void theOAuthPageLeftByBackTakesNoPartInALaterSignIn() {
        ActivityController<LoginForXiaomiActivity> page = Robolectric.buildActivity(LoginForXiaomiActivity.class).setup();
        page.get().findViewById(R.id.btnBack).performClick();
        page.pause().stop().destroy();
        int events = MobclickAgent.getEvents().size();
        UserManager.getInstance().login("demo", "demo123");
        waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertEquals(events, MobclickAgent.getEvents().size());
        UserManager.getInstance().logout(true);
    }

    /** What the provider's page hands the app once the account signed in there: its user id and session. */
    static String providersAnswer(String account, String password) throws Exception {
        Uri back;
        try (InputStream in = new URL("http://login.example/member/union/authorize?provider=oauth&account=" + account
                + "&password=" + password).openStream()) {
            back = Uri.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        return new JSONObject().put("userid", back.getQueryParameter("userid"))
                .put("sessionid", back.getQueryParameter("session_id")).toString();
    }

    @Test
    public void aMailAddressIsRegisteredAndHandedToTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.buttonRegister).performClick();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // the mail page, the one shown (the phone page has the same fields)
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView type = (TextView) pager.getChildAt(i).findViewById(R.id.register_type);
            page = "邮箱".equals(type.getText().toString()) ? pager.getChildAt(i) : page;
        }
        EditText mail = (EditText) page.findViewById(R.id.editTextMail);
        mail.setText("new@mail.example");
        ((EditText) page.findViewById(R.id.editTextPassword)).setText("secret1");
        shadowOf(activity).setCurrentFocus(mail); // the screen hides the keyboard of the focused field
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> LoginEndpoints.account("new@mail.example") != null && activity.isFinishing());

        assertNotNull(LoginEndpoints.account("new@mail.example"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new@mail.example", next.getStringExtra("username"));
    }
}
