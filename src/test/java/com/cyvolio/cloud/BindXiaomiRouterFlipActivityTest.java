/*
 * Robolectric tests of BindXiaomiRouterFlipActivity against the stub servers. Each test begins
 * signed out with the activity already created. It stores the router's key and user in the
 * "remote_control" preferences and taps the bind button. A signed-out tap goes through
 * LoginActivity first; after signing in, the bind completes and leads on to XlCloudPlayActivity. A
 * key the stub does not know ends in a retry dialog, and the activity stays open.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.data.RemoteDevice;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.RemoteEndpoints;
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
import org.robolectric.shadows.ShadowToast;

/** The router guide binds the router it was given to the account, signing in first. */
@RunWith(RobolectricTestRunner.class)
public class BindXiaomiRouterFlipActivityTest {

    /**
     * Built in start and destroyed in stop, so each test gets a fresh activity.
     */
    private ActivityController<BindXiaomiRouterFlipActivity> controller;

    @Before
    public void start() {
        // The stub server and its login accounts are reset before the LoginManager is prepared.
        StubServer.start();
        LoginEndpoints.reset();
        LoginManager login = LoginManager.getInstance();
        login.init(RuntimeEnvironment.getApplication());
        // Forces the signed-out state, whatever an earlier test left behind.
        login.setLoggedIn(false);
        // setup() runs create, start and resume. routerGives is called after this, so the tests
        // pass only if the activity reads the key no earlier than the bind tap.
        controller = Robolectric.buildActivity(BindXiaomiRouterFlipActivity.class,
                new Intent().putExtra("from", "test")).setup();
    }

    @After
    public void stop() {
        // The activity is torn down before logging out, so no session carries over to the next
        // test.
        controller.pause().stop().destroy();
        LoginManager.getInstance().logout();
    }

    /** The router's key and user, as the router hands them to the phone. */
    private static void routerGives(String key, String user) {
        // commit() writes synchronously, so the values are stored before the test's next step
        // runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_control", Context.MODE_PRIVATE).edit()
                .putString("router_key", key).putString("router_user", user).commit();
    }

    @Test
    public void theRouterIsBoundAfterSigningIn() throws Exception {
        routerGives("router-key-1", "小米路由");
        // Announces a box under the same key the router gave; its size argument is 1L << 30 =
        // 1073741824.
        RemoteEndpoints.announceBox("router-key-1", "router-1", "小米路由", RemoteDevice.TYPE_XIAOMI_ROUTER, "/disk", 1L << 30);
        BindXiaomiRouterFlipActivity activity = controller.get();
        activity.findViewById(R.id.btn_bind).performClick();
        // getNextStartedActivity consumes the intent, so the later peek sees only what is started
        // after signing in.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        new SignInRule("demo", "demo123").signIn();
        // The bind resumes on its own after signing in, so the test polls; peek leaves the intent
        // in place for the next line to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(XlCloudPlayActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("is_from_bind_xiaomi_router", false));
        assertEquals("恭喜！绑定小米路由器成功！", ShadowToast.getTextOfLatestToast());
        // The stub now holds exactly one box for the demo account, which shows that the bind
        // request reached it.
        assertEquals(1, RemoteEndpoints.boxCount(LoginEndpoints.account("demo").userId));
    }

    @Test
    public void aRouterTheServiceDoesNotKnowIsToldAndCanBeRetried() throws Exception {
        routerGives("unknown-key", "路由");
        // Here the test signs in before the tap, so no login screen comes between.
        new SignInRule("demo", "demo123").signIn();
        BindXiaomiRouterFlipActivity activity = controller.get();
        activity.findViewById(R.id.btn_bind).performClick();
        // The service's answer arrives asynchronously, so the test waits for a CustomDialog that
        // is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("杯具！没绑定上路由(1)，是否重试？",
                ((CustomDialog) ShadowDialog.getLatestDialog()).getMessageText().toString());
        // The activity stays open, so the retry offered by the dialog can still run.
        assertTrue(!activity.isFinishing());
    }
}
