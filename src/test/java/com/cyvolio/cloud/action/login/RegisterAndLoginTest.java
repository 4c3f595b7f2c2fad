package com.cyvolio.cloud.action.login;

import static com.cyvolio.cloud.task.DownloadServiceRule.find;
import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.LoadingActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.UserinfoActivity;
import com.cyvolio.cloud.manager.RegisterManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.stub.BootEndpoints;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginTest {

    @Before
    public void setUp() {
        StubServer.start();
        LoginEndpoints.reset();
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void smsCodeRegistersThePhoneAndOpensLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsVerifyActivity.class)
                .putExtra("phone_num", "13900001111").putExtra("password", "secret1");
        SmsVerifyActivity activity = Robolectric.buildActivity(SmsVerifyActivity.class, intent).setup().get();
        waitFor(() -> LoginEndpoints.sentCode("13900001111") != null);
        String code = LoginEndpoints.sentCode("13900001111");
        assertNotNull(code);

        ((EditText) activity.findViewById(R.id.code)).setText(code);
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> LoginEndpoints.account("13900001111") != null && activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900001111", next.getStringExtra("username"));
    }

    @Test
    public void loginScreenSignsInWithTheAccount() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextLoginUsername)).setText("demo");
        ((EditText) activity.findViewById(R.id.editTextLoginPassword)).setText("demo123");
        activity.findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertTrue(UserManager.getInstance().isLoggedIn());
        UserManager.getInstance().logout(true);
    }

    /** A password filled in past its sixteen characters is cut back to sixteen; the cursor then stood at the start and the screen crashed. */
    @Test
    public void aPasswordFilledInPastSixteenIsCutBackToSixteen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) activity.findViewById(R.id.editTextLoginPassword);
        password.setText("abcdefghijklmnopq");
        assertEquals("abcdefghijklmnop", password.getText().toString());
    }

    /** Back on the progress dialog drops the sign-in: its answer signs no one in, and the next sign-in works. */
    @Test
    public void aCancelledSignInLeavesTheUserSignedOut() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.editTextLoginUsername)).setText("demo");
        ((EditText) activity.findViewById(R.id.editTextLoginPassword)).setText("demo123");
        activity.findViewById(R.id.buttonLogin).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // the service answers (a session opened), and the answer reaches the app
        waitFor(() -> LoginEndpoints.sessionCount() == 1);
        long answered = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> UserManager.getInstance().isLoggedIn() && activity.isFinishing());
        UserManager.getInstance().logout(true);
        screen.pause().stop().destroy();
    }

    /** A wrong password, back on the progress dialog, then the right one: its own answer signs in, not the given-up refusal. */
    @Test
    public void theSignInAfterACancelledOneTakesItsOwnAnswer() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.editTextLoginUsername)).setText("demo");
        ((EditText) activity.findViewById(R.id.editTextLoginPassword)).setText("wrong1");
        activity.findViewById(R.id.buttonLogin).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // the refusal reaches the app only when its main thread runs again, after the next tap
        ((EditText) activity.findViewById(R.id.editTextLoginPassword)).setText("demo123");
        activity.findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> !UserManager.getInstance().isLoggingIn());
        assertTrue(UserManager.getInstance().isLoggedIn());
        waitFor(activity::isFinishing);
        UserManager.getInstance().logout(true);
        screen.pause().stop().destroy();
    }

    /** A sign-in screen the system closed (not by its own finish) keeps no say in a later sign-in: the account stays the one signed in. */
    @Test
    public void aClosedSignInScreenLeavesTheLaterSignInsAccount() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.editTextLoginUsername)).setText("vip");
        screen.pause().stop().destroy();
        UserManager.getInstance().login("demo", "demo123");
        waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertEquals("demo", UserManager.getInstance().getAccount());
    }

    /** The sign-in window is see-through: its panel has a colour of its own, on which 自动登录 and 注册 read. */
    @Test
    public void theAutoLoginAndRegisterWordsReadOnThePanel() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        Drawable panel = screen.get().findViewById(R.id.mainlogin_layout).getBackground();
        assertTrue("the panel has no colour of its own", panel instanceof ColorDrawable);
        int behind = ((ColorDrawable) panel).getColor();
        assertTrue(readsOn(((TextView) screen.get().findViewById(R.id.checkBoxAutoLogin)).getCurrentTextColor(), behind));
        assertTrue(readsOn(((TextView) screen.get().findViewById(R.id.buttonRegister)).getCurrentTextColor(), behind));
        screen.pause().stop().destroy();
    }

    /** 自动登录 unchecked, the next start signs no one in. */
    @Test
    public void theNextStartSignsInNoOneWithoutAutoLogin() {
        signInOnTheBox("vip", "vip123", false);
        assertEquals("", restart());
    }

    /** Signed in with 自动登录 and signed out keeping it, the sign-in screen shows the saved password (it showed none). */
    @Test
    public void theSignInScreenShowsTheSavedPassword() {
        signInOnTheBox("demo", "demo123", true);
        UserManager.getInstance().logout(false);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("demo123", ((EditText) screen.get().findViewById(R.id.editTextLoginPassword)).getText().toString());
        screen.pause().stop().destroy();
    }

    /** demo in by 其他方式登录 (自动登录 on) after vip, the next start signs demo in (not vip); signed out, no one. */
    @Test
    public void theNextStartSignsInTheAccountLastSignedInByASession() throws Exception {
        signInOnTheBox("vip", "vip123", true);
        signInAnotherWay("demo", "demo123");
        assertEquals("demo", restart());
        LoginManager.getInstance().logout();
        assertEquals("", restart());
    }

    /** Signed out by 我的 -> 帐号信息 -> 退出登录 after a sign-in that kept 自动登录, the next start signs no one in. */
    @Test
    public void theNextStartAfterASignOutSignsNoOneIn() throws Exception {
        signInOnTheBox("vip", "vip123", true);
        assertEquals("vip", restart());
        ActivityController<UserinfoActivity> info = Robolectric.buildActivity(UserinfoActivity.class).setup();
        info.get().findViewById(R.id.btn_logout).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.get().getString(R.string.ok)).performClick();
        waitFor(() -> !UserManager.getInstance().isLoggedIn());
        info.pause().stop().destroy();
        assertEquals("", restart());
        // the sign-in screen that 其他方式登录 closed keeps no account for demo's sign-in
        signInAnotherWay("demo", "demo123");
        assertNull(UserManager.getInstance().getPassword());
    }

    /** Signs in on the sign-in screen with 自动登录 as given. */
    private static void signInOnTheBox(String account, String password, boolean autoLogin) {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) screen.get().findViewById(R.id.editTextLoginUsername)).setText(account);
        ((EditText) screen.get().findViewById(R.id.editTextLoginPassword)).setText(password);
        tapAutoLoginTo(screen.get(), autoLogin);
        screen.get().findViewById(R.id.buttonLogin).performClick();
        waitFor(() -> UserManager.getInstance().isLoggedIn() && screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    /** Taps 自动登录 if it does not read as given. */
    private static void tapAutoLoginTo(LoginActivity screen, boolean on) {
        CheckBox box = screen.findViewById(R.id.checkBoxAutoLogin);
        if (box.isChecked() != on) {
            box.performClick();
        }
    }

    /** On the sign-in screen, 自动登录 checked, 其他方式登录: the provider's page hands over the account's session. */
    private static void signInAnotherWay(String account, String password) throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        tapAutoLoginTo(screen.get(), true);
        screen.get().findViewById(R.id.button_forward_xiao_login).performClick();
        ActivityController<LoginForXiaomiActivity> page = Robolectric.buildActivity(LoginForXiaomiActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup();
        WebView web = page.get().findViewById(R.id.webview_xiaomi);
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        ((LoginForXiaomiActivity.LoginResult) shadowOf(web).getJavascriptInterface("BindCallback"))
                .callback(OAuthAndRegisterTest.providersAnswer(account, password));
        waitFor(() -> UserManager.getInstance().isLoggedIn() && page.get().isFinishing());
        screen.pause().stop().destroy();
        page.pause().stop().destroy();
    }

    /** The program ends, its sign-in kept only as saved, and starts again; returns whom the start signed in ("" no one). */
    private static String restart() {
        LoginManager.getInstance().setLoggedIn(false);
        BootEndpoints.setLoading(false, 0);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("loading_bitmap_delay", 0);
        ActivityController<LoadingActivity> start = Robolectric.buildActivity(LoadingActivity.class).setup();
        waitFor(() -> shadowOf(start.get()).peekNextStartedActivity() != null && !UserManager.getInstance().isLoggingIn());
        start.pause().stop().destroy();
        return UserManager.getInstance().getUserName();
    }

    /** The sign-in screen keeps 自动登录 in the process-wide settings. */
    @After
    public void tearDown() {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).remove("auto_login");
        waitFor(() -> !UserManager.getInstance().isLoggingIn());
        UserManager.getInstance().logout(true);
    }

    @Test
    public void accountAndPasswordRules() {
        RegisterManager m = RegisterManager.getInstance();
        assertEquals(2, m.checkAccountType("13900001111"));
        assertEquals(1, m.checkAccountType("a.b@mail.example"));
        assertEquals(-3, m.checkAccountType("中文@mail.example"));
        assertEquals(-1, m.checkAccountType("abc"));
        assertEquals(2002, RegisterManager.passwordCode("12345"));
        assertEquals(2001, RegisterManager.passwordCode("aaaaaa"));
        assertEquals(0, RegisterManager.passwordCode("abc123"));
    }
}
