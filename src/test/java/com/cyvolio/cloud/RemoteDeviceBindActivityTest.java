/*
 * Checks the box binding screen. A signed-out user who presses bind is sent to login. After
 * signing in, the screen binds the box, toasts success and opens home with a flag extra. A box
 * bound to another owner is refused with a dialog, and its owner stays unchanged. A second test
 * checks that the title and two text lines read on the window. Every opened controller is kept so
 * teardown can destroy each screen and then log out, and sign-in state does not carry into a later
 * test.
 */
package com.cyvolio.cloud;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static com.cyvolio.cloud.task.DownloadServiceRule.readsOnWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.DeviceBindManager.XlBoxInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.BootEndpoints;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class RemoteDeviceBindActivityTest {

    private final java.util.List<org.robolectric.android.controller.ActivityController<RemoteDeviceBindActivity>> opened =
            new java.util.ArrayList<>();

    /**
     * The JSON is parsed into an XlBoxInfo before going into the intent; the controller is kept in
     * the list for teardown.
     */
    private RemoteDeviceBindActivity open(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteDeviceBindActivity.class)
                .putExtra("xlboxinfo", XlBoxInfo.parse(json));
        opened.add(Robolectric.buildActivity(RemoteDeviceBindActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** The screens stop listening to the sign-in state, as when they close. */
    @org.junit.After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<RemoteDeviceBindActivity> c : opened) {
            c.pause().stop().destroy();
        }
        LoginManager.getInstance().logout();
    }

    @Test
    public void boxIsBoundAfterSigningInAndABoxOfAnotherAccountIsRefused() throws Exception {
        StubServer.start();
        LoginEndpoints.reset();
        BootEndpoints.reset();
        LoginManager login = LoginManager.getInstance();
        login.init(RuntimeEnvironment.getApplication());
        // Starts signed out, so the first bind click must route to login.
        login.setLoggedIn(false);

        RemoteDeviceBindActivity activity = open("{\"name\":\"客厅盒子\",\"deviceid\":\"box-1\",\"bindkey\":\"k\",\"bindcode\":\"c\"}");
        // The title is built from the box name in the JSON.
        assertEquals("将客厅盒子绑定到你的帐号",
                ((TextView) activity.findViewById(R.id.tv_bind_title)).getText().toString());
        activity.findViewById(R.id.bt_bind_device).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // No second click follows: signing in while the screen is open is what drives it to bind
        // and open home.
        new SignInRule("demo", "demo123").signIn();
        // The bind result comes asynchronously, so the test polls for the started activity.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(XlCloudPlayActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("is_from_bind_xiaomi_router", false));
        assertEquals("恭喜！设备客厅盒子绑定成功！", ShadowToast.getTextOfLatestToast());
        // The stub's record of the box owner must now be the signed-in account's user id.
        assertEquals(LoginEndpoints.account("demo").userId, BootEndpoints.device("box-1").owner);

        // box-2 is marked as bound to owner 999 before its screen opens.
        BootEndpoints.bindTo("box-2", "卧室盒子", 999L);
        RemoteDeviceBindActivity other = open("{\"name\":\"卧室盒子\",\"deviceid\":\"box-2\"}");
        other.findViewById(R.id.bt_bind_device).performClick();
        // the screen's answer (the refusal), not only its progress dialog: answered after the screen closed, it dismissed
        // a dialog of a gone window in a later test
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyvolio.cloud.view.CustomDialog);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The refusal leaves the stub's owner unchanged.
        assertEquals(999L, BootEndpoints.device("box-2").owner);
    }

    /** The box's title and the lines under it read on the window (they were near-black on the dark window). */
    @Test
    public void theBindTextsReadOnTheWindow() {
        StubServer.start();
        RemoteDeviceBindActivity activity = open("{\"name\":\"客厅盒子\",\"deviceid\":\"box-1\",\"bindkey\":\"k\",\"bindcode\":\"c\"}");
        // Each of the three texts is checked with readsOnWindow against the activity.
        for (int id : new int[] {R.id.tv_bind_title, R.id.tv_bind_one, R.id.tv_bind_two}) {
            assertTrue(readsOnWindow(activity, (TextView) activity.findViewById(id)));
        }
    }
}
