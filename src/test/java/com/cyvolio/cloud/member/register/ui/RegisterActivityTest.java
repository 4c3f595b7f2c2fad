/*
 * Registers a new phone account end to end against the stubbed login service. The form is filled,
 * and the first submit asks for an SMS code. The code the stub issued for that number is typed in.
 * The second submit must finish the screen with RESULT_OK, create the account in the stub and
 * leave LoginManager signed in. The account field's text and hint colours are checked for being
 * dark before anything is typed.
 */
package com.cyvolio.cloud.member.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void phoneRegistersWithTheSmsCodeAndIsSignedIn() {
        // Starts the stub server and resets the login stub so the number is unregistered and no
        // code has been issued yet.
        StubServer.start();
        // the download service, running from the app's start, has set up the stats reporter
        StatReporter2.ensureInit(RuntimeEnvironment.getApplication());
        LoginEndpoints.reset();
        // Starting signed out means the final isLoggedIn can only be true through this
        // registration.
        LoginManager.getInstance().setLoggedIn(false);
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity activity = controller.get();
        EditText account = activity.findViewById(R.id.register_account);
        // the typed number and the hints read dark on the white page (the theme's were near white)
        assertTrue(Color.luminance(account.getCurrentTextColor()) < 0.5f
                && Color.luminance(account.getCurrentHintTextColor()) < 0.5f);
        account.setText("13911112222");
        ((EditText) activity.findViewById(R.id.register_password)).setText("abc12345");
        ((EditText) activity.findViewById(R.id.register_nickname)).setText("nick");

        // The first submit only requests the code; the code box turning visible shows that the
        // request went out.
        activity.findViewById(R.id.register_submit).performClick();
        View codeBox = activity.findViewById(R.id.register_code_box);
        LoginManagerTest.await(() -> codeBox.getVisibility() == View.VISIBLE);
        // Reads from the login stub the code it issued for this number; null would mean no code
        // was ever requested.
        String code = LoginEndpoints.sentCode("13911112222");
        assertNotNull(code);

        ((EditText) activity.findViewById(R.id.register_code)).setText(code);
        activity.findViewById(R.id.register_submit).performClick();
        LoginManagerTest.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(LoginEndpoints.account("13911112222"));
        // Signing in can complete after the screen finishes, so it is awaited on its own.
        LoginManagerTest.await(() -> LoginManager.getInstance().isLoggedIn());
        assertTrue(LoginManager.getInstance().isLoggedIn());
        // the screen goes (its code countdown with it: a late tick would land in the next test), and so does the sign-in
        controller.pause().stop().destroy();
        // LoginManager is process-wide, so logout keeps this sign-in from carrying into other
        // tests.
        LoginManager.getInstance().logout();
    }
}
