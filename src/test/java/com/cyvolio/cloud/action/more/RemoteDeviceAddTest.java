package com.cyvolio.cloud.action.more;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.stub.BootEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteDeviceAddTest {

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    @Test
    public void activeCodeBindsTheDeviceToTheSignedInAccount() {
        BootEndpoints.reset();
        RemoteDeviceAddActivity activity = Robolectric.buildActivity(RemoteDeviceAddActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText)).setText("12");
        activity.findViewById(R.id.btn_ok).performClick();
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.editText)).setText("BOX123456");
        activity.findViewById(R.id.btn_ok).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(BootEndpoints.device("BOX123456"));
        assertEquals(UserManager.getInstance().getUserId(), BootEndpoints.device("BOX123456").owner);
    }
}
