package com.cyvolio.cloud.member.login;

import static org.junit.Assert.assertTrue;

import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Set-up of the tests that run signed in: an account of the sign-in service signs in before the test and out after. */
public class SignInRule extends ExternalResource {

    private final String account;
    private final String password;
    private final boolean shareScreens;

    /** Signs in through {@link LoginManager}. */
    public SignInRule(String account, String password) {
        this(account, password, false);
    }

    private SignInRule(String account, String password, boolean shareScreens) {
        this.account = account;
        this.password = password;
        this.shareScreens = shareScreens;
    }

    /** Signs in as the share screens do, through {@link UserManager}; signing out forgets the saved password. */
    public static SignInRule asShareScreens(String account, String password) {
        return new SignInRule(account, password, true);
    }

    @Override
    protected void before() {
        StubServer.start();
        LoginEndpoints.reset();
        // a sign-in an earlier test left, done or under way, goes first
        LoginManager.getInstance().logout();
        signIn();
    }

    /** Signs in now and waits till signed in (for a test that signs in part-way). */
    public void signIn() {
        if (shareScreens) {
            UserManager.getInstance().init(RuntimeEnvironment.getApplication());
            UserManager.getInstance().login(account, password);
        } else {
            LoginManager.getInstance().init(RuntimeEnvironment.getApplication());
            LoginManager.getInstance().login(account, password);
        }
        LoginManagerTest.await(() -> LoginManager.getInstance().isLoggedIn());
        assertTrue("not signed in", LoginManager.getInstance().isLoggedIn());
    }

    @Override
    protected void after() {
        if (shareScreens) {
            UserManager.getInstance().logout(true);
        } else {
            LoginManager.getInstance().logout();
        }
    }

    public long getUserId() {
        return LoginManager.getInstance().getUserId();
    }
}
