/*
 * Drives LoginFragment, hosted by VideoTests.open, against the stub login service: fields are
 * filled with setText and buttons clicked, and results are read from UserManager, toasts and the
 * next started activity. Each test starts the stub server and logs out first, so it begins signed
 * out whatever ran before. The sign-in tests log out again at the end.
 */
package com.cyvolio.video.business.mine.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;

import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.VideoLoginEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.user.manager.LoginPreferenceManager;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.register.RegisterFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

/** The login screen hides the password typed, refuses a wrong one and signs the right one in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * Returns the view's top in window coordinates, read from the second element
     * getLocationInWindow fills, so a smaller value means higher on the form.
     */
    private static int y(SharedFragmentActivity screen, int id) {
        int[] at = new int[2];
        screen.findViewById(id).getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneSignsIn() throws Exception {
        StubServer.start();
        VideoLoginEndpoints.addAccount("watcher", "right-pass", false);
        UserManager.getInstance().logout();
        SharedFragmentActivity activity = VideoTests.open(LoginFragment.class, null);
        // the form reads down: account, password, then the button that signs in (it stood above the fields)
        assertTrue(y(activity, R.id.login_fragment_tv_account) < y(activity, R.id.login_fragment_tv_psw));
        assertTrue(y(activity, R.id.login_fragment_tv_psw) < y(activity, R.id.login_fragment_btn_login));
        ((TextView) activity.findViewById(R.id.login_fragment_tv_account)).setText("watcher");
        TextView psw = (TextView) activity.findViewById(R.id.login_fragment_tv_psw);
        psw.setText("wrong-pass");
        assertTrue(psw.getTransformationMethod() instanceof PasswordTransformationMethod); // typed as dots
        activity.findViewById(R.id.login_fragment_btn_login).performClick();
        // The button starts an asynchronous login; waiting for isLogining to end is what lets the
        // following checks see its result.
        VideoTests.await(() -> !UserManager.getInstance().isLogining());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("帐号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the screen open for another try, while the accepted one below
        // finishes it.
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.login_fragment_tv_psw)).setText("right-pass");
        activity.findViewById(R.id.login_fragment_btn_login).performClick();
        VideoTests.await(() -> UserManager.getInstance().isLoggedIn());
        assertEquals("watcher", UserManager.getInstance().getUser().userName);
        assertTrue(activity.isFinishing());
        UserManager.getInstance().logout();
    }

    /** With a password kept for another account, the account and password typed sign in. */
    @Test
    public void theTypedPasswordSignsInPastASavedOne() throws Exception {
        StubServer.start();
        VideoLoginEndpoints.addAccount("switcher", "typed-pass", false);
        UserManager.getInstance().logout();
        // The kept password belongs to keeper, so signing in proves the typed account and password
        // were sent rather than the saved pair.
        LoginPreferenceManager.save("keeper", "kept-pass", false);
        SharedFragmentActivity activity = VideoTests.open(LoginFragment.class, null);
        ((TextView) activity.findViewById(R.id.login_fragment_tv_account)).setText("switcher");
        ((TextView) activity.findViewById(R.id.login_fragment_tv_psw)).setText("typed-pass");
        activity.findViewById(R.id.login_fragment_btn_login).performClick();
        VideoTests.await(() -> !UserManager.getInstance().isLogining());
        assertTrue(UserManager.getInstance().isLoggedIn());
        UserManager.getInstance().logout();
    }

    @Test
    public void theOtherLoginOpensItsBindPage() throws Exception {
        StubServer.start();
        UserManager.getInstance().logout();
        SharedFragmentActivity login = VideoTests.open(LoginFragment.class, null);
        // clickMenuItem returns whether the item was handled; handling it starts a
        // SharedFragmentActivity, whose intent is built here into a real page.
        assertTrue(shadowOf(login).clickMenuItem(R.id.action_login_for_xiaomi));
        SharedFragmentActivity page = Robolectric.buildActivity(SharedFragmentActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview_xiaomi);
        // getLastLoadedUrl shows the page loads the bind address right away.
        assertEquals("https://auth.example/platform?m=BindOauth&wap=1", shadowOf(web).getLastLoadedUrl());

        // the page hands its answer over on the script bridge's own thread
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // The bridge is fetched from the web view by the name BindCallback that the page script
        // would use.
        LoginForXiaomiFragment.LoginResult bridge =
                (LoginForXiaomiFragment.LoginResult) shadowOf(web).getJavascriptInterface("BindCallback");
        // The callback runs on a separate single-thread executor, and get() blocks until it has
        // returned, so any exception it throws fails the test here.
        Executors.newSingleThreadExecutor().submit(() -> bridge.callback("{userid:'10001',sessionid:'ENDED'}")).get();
        // The toast is awaited rather than read at once, since it may appear only after the main
        // looper runs.
        VideoTests.await(() -> "登录失败（8）".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录失败（8）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCrossClearsTheAccountAndRegisterOpensItsPage() {
        StubServer.start();
        UserManager.getInstance().logout();
        SharedFragmentActivity login = VideoTests.open(LoginFragment.class, null);
        TextView account = (TextView) login.findViewById(R.id.login_fragment_tv_account);
        account.setText("someone");
        TextView cross = (TextView) login.findViewById(R.id.login_fragment_iv_account_delete);
        // The cross is a TextView showing × with a positive layout height, so it takes space on
        // the form.
        assertTrue("×".equals(cross.getText().toString()) && cross.getLayoutParams().height > 0);
        cross.performClick();
        assertEquals("", account.getText().toString());
        TextView register = (TextView) login.findViewById(R.id.login_fragment_btn_register);
        assertEquals("注册", register.getText().toString());
        register.performClick();
        // Register opens a SharedFragmentActivity, and the fragment it hosts is named by class in
        // its EXTRA_FRAGMENT extra.
        assertEquals(RegisterFragment.class.getName(),
                shadowOf(login).getNextStartedActivity().getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
    }
}
