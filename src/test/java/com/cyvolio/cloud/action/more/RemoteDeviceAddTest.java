/*
 * Binds a box to the signed-in account through RemoteDeviceAddActivity. A box is first announced
 * at RemoteEndpoints with its code and pid, and then three codes are entered in turn. A too-short
 * code leaves the screen open, and an unknown code gets a failure toast. The announced code
 * finishes the screen with RESULT_OK and stores the box's name under the user and pid.
 */
package com.cyvolio.cloud.action.more;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.RemoteEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteDeviceAddTest {

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Before
    public void setUp() {
        // Announced boxes and bindings are static, so clearing them keeps other tests' boxes out.
        RemoteEndpoints.reset();
    }

    /** The code binds at the remote-control service, which the device list reads; a code no box shows is refused. */
    @Test
    public void activeCodeBindsTheDeviceToTheSignedInAccount() {
        RemoteEndpoints.announceBox("BOX123456", "pid-9", "书房盒子", 2, "/data", 1000L);

        RemoteDeviceAddActivity activity = Robolectric.buildActivity(RemoteDeviceAddActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText("12");
        activity.findViewById(R.id.btn_ok).performClick();
        // The screen is still open right after the click on a two-character code.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.editText)).setText("ZZ0000");
        activity.findViewById(R.id.btn_ok).performClick();
        // The unknown code is sent and refused, and the failure toast carries the number 1.
        await(() -> "绑定失败(1)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.editText)).setText("BOX123456");
        activity.findViewById(R.id.btn_ok).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The name announced earlier is what the service now holds for this user and pid.
        assertEquals("书房盒子", RemoteEndpoints.boxName(UserManager.getInstance().getUserId(), "pid-9"));
    }
}
