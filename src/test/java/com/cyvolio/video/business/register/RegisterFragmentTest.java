/*
 * Drives phone registration in RegisterFragment against the stub account endpoints. A register tap
 * without a code is refused with a toast. The SMS button makes the stub record a code for the
 * number. Registering with that code signs the user in through UserManager and finishes the
 * activity. A second activity built from the same intent then repeats the number, password and
 * code, and must fail and stay signed out. UserManager is initialised and logged out first, so
 * sign-in starts false and the final state reflects only this test.
 */
package com.cyvolio.video.business.register;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A phone number is registered with the code its SMS brings, and the new account signs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {

    @Test
    public void phoneRegistersWithItsSmsCodeAndSignsIn() throws Exception {
        StubServer.start();
        VideoAccountEndpoints.reset();
        // initInstance comes before the first getInstance, so the manager is bound to the test
        // application.
        UserManager.initInstance(RuntimeEnvironment.getApplication());
        UserManager.getInstance().logout();
        Intent intent = SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(),
                RegisterFragment.class, null);
        SharedFragmentActivity activity = Robolectric.buildActivity(SharedFragmentActivity.class, intent)
                .setup().get();
        final String phone = "13800001234";
        ((EditText) activity.findViewById(R.id.register_fragment_et_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.register_fragment_et_psw)).setText("pass1234");

        // without the code the phone number is not registered
        activity.findViewById(R.id.register_fragment_btn_register).performClick();
        // No code has been requested yet, so the register tap stops at the missing-code toast and
        // creates no account.
        assertEquals(activity.getString(R.string.register_enter_code), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.register_fragment_btn_sms).performClick();
        // Both conditions are awaited: the stub holding the code and the sent toast being shown.
        // This way the code read next is set and the request has finished.
        waitFor(() -> VideoAccountEndpoints.smsCode(phone) != null
                && activity.getString(R.string.register_sms_sent).equals(ShadowToast.getTextOfLatestToast()));
        String code = VideoAccountEndpoints.smsCode(phone);
        assertNotNull(code);

        ((EditText) activity.findViewById(R.id.register_fragment_et_code)).setText(code);
        activity.findViewById(R.id.register_fragment_btn_register).performClick();
        // Sign-in happens after the stub answers the register call, so isLoggedIn is polled.
        waitFor(() -> UserManager.getInstance().isLoggedIn());
        assertTrue(UserManager.getInstance().isLoggedIn());
        // The new account's user name is the phone number itself.
        assertEquals(phone, UserManager.getInstance().getUser().userName);
        // A successful registration finishes the hosting activity.
        assertTrue(activity.isFinishing());

        // the same number cannot be registered twice
        UserManager.getInstance().logout();
        // Reusing the same intent gives a fresh activity with empty fields, so the number,
        // password and code are entered again.
        SharedFragmentActivity again = Robolectric.buildActivity(SharedFragmentActivity.class, intent)
                .setup().get();
        ((EditText) again.findViewById(R.id.register_fragment_et_account)).setText(phone);
        ((EditText) again.findViewById(R.id.register_fragment_et_psw)).setText("pass1234");
        ((EditText) again.findViewById(R.id.register_fragment_et_code)).setText(code);
        again.findViewById(R.id.register_fragment_btn_register).performClick();
        // The failure toast is awaited before checking that no sign-in happened.
        waitFor(() -> again.getString(R.string.register_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(again.getString(R.string.register_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
