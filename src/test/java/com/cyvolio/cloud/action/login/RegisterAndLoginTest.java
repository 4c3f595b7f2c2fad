package com.cyvolio.cloud.action.login;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.RegisterManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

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
