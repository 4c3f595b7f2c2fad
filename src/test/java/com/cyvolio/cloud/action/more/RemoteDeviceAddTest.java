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
import com.cyvolio.stub.BootEndpoints;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteDeviceAddTest {

    @Before
    public void setUp() {
        StubServer.start();
        LoginEndpoints.reset();
        BootEndpoints.reset();
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void activeCodeBindsTheDeviceToTheSignedInAccount() {
        UserManager.getInstance().login("demo", "demo123");
        await(() -> UserManager.getInstance().isLoggedIn());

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
        UserManager.getInstance().logout(true);
    }
}
