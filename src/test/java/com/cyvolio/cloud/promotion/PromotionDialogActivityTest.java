/*
 * Tests PromotionDialogActivity, started with a "dlg_type" extra: type 2 shows a saved
 * activation-code notice and hands off to PromotionCodeActivity, and type 0 is a prompt whose
 * button claims free traffic from the stub promotion service. The claim's result comes back as
 * another PromotionDialogActivity whose type is 3 or more, which answer() catches and builds to
 * read its message. LoginManager is a shared instance, so signOut runs after every test to keep
 * one test's sign-in from carrying into the next.
 */
package com.cyvolio.cloud.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.member.login.ui.LoginActivity;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.PromotionEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The activation-code promotion dialog shows the server's notice; "get" opens the code page. */
@RunWith(RobolectricTestRunner.class)
public class PromotionDialogActivityTest {

    @Test
    public void showsTheNoticeAndOpensTheCodePage() {
        // The notice is saved before the activity is built, because the assertions right after
        // setup() expect the title and message views to hold this text already.
        PromotionUtil.saveCodeNotifyContent("双十一送会员", "点击领取激活码");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionDialogActivity.class)
                .putExtra("dlg_type", 2);
        // setup() runs create, start and resume, so the views are filled before anything is read.
        PromotionDialogActivity screen = Robolectric.buildActivity(PromotionDialogActivity.class, intent).setup().get();

        assertEquals("双十一送会员", screen.titleView.getText().toString());
        assertEquals("点击领取激活码", screen.messageView.getText().toString());
        // In this dialog type the cancel view is labelled with the gift string, and it is the view
        // that leads to the code page.
        assertEquals(screen.getString(R.string.YCE_gift), screen.cancelText.getText().toString());

        screen.cancelText.performClick();
        // getNextStartedActivity removes and returns the newest intent the application started, or
        // null if there is none.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PromotionCodeActivity.class.getName(), next.getComponent().getClassName());
        // Launching the code page also finishes the dialog.
        assertTrue(screen.isFinishing());
    }

    @After
    public void signOut() {
        // Runs after every test, including the ones that never sign in.
        LoginManager.getInstance().logout();
    }

    /** The free-traffic prompt's button claims the traffic for the signed-in user, once. */
    @Test
    public void theFirstPromptClaimsTheFreeTrafficOnce() {
        // The stub server and its endpoints are reset in each test, so the "already claimed" state
        // starts empty.
        StubServer.start();
        LoginEndpoints.reset();
        PromotionEndpoints.reset();
        // The 10240 passed here is expected back as "10GB" in the answer text, which is 10240 /
        // 1024.
        PromotionEndpoints.startFlowCampaign(10240, "2027-06-30");
        new SignInRule("demo", "demo123").signIn();

        assertEquals("你已成功领取10GB高速通道流量，有效期至2027-06-30", claim());
        // The same user claims a second time and gets a different message, because the server
        // grants the traffic only once.
        assertEquals("你已经领取过高速通道流量", claim());
    }

    /** The button tapped signed out opens the sign-in; after the sign-in there, the claim goes out and its answer shows. */
    @Test
    public void aClaimSignedOutGoesOutAfterTheSignInItAskedFor() {
        StubServer.start();
        LoginEndpoints.reset();
        PromotionEndpoints.reset();
        PromotionEndpoints.startFlowCampaign(10240, "2027-06-30");
        // No one is signed in here, so the tap must start the sign-in screen and not send a claim.
        tapClaim();
        Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in screen is built from the exact intent the prompt started, so it gets
        // whatever extras the prompt put in.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, signIn).setup();
        ((EditText) screen.get().findViewById(R.id.edit_telnum)).setText("demo");
        ((EditText) screen.get().findViewById(R.id.edit_password)).setText("demo123");
        // Tapping the sign-in layout sends the credentials to the stub login endpoint, and the
        // claim that was waiting then goes out.
        screen.get().findViewById(R.id.layout_login).performClick();

        assertEquals("你已成功领取10GB高速通道流量，有效期至2027-06-30", answer());
        // After the sign-in, the manager no longer reports that it needs a login.
        assertFalse(HighSpeedPromotionManager.getInstance().isNeedLogin());
        screen.pause().stop().destroy();
    }

    /** Opens the first prompt, taps its button and returns the text of the answer's dialog. */
    private static String claim() {
        tapClaim();
        return answer();
    }

    /** Opens the first prompt and taps its button. */
    private static void tapClaim() {
        // Type 0 is the free-traffic prompt, and its extraText view is the claim button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionDialogActivity.class)
                .putExtra("dlg_type", 0);
        PromotionDialogActivity prompt = Robolectric.buildActivity(PromotionDialogActivity.class, intent).setup().get();
        prompt.extraText.performClick();
    }

    /** Waits for the dialog of the claim's answer and returns its text. */
    private static String answer() {
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] answer = new Intent[1];
        LoginManagerTest.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Every poll removes one started intent, so intents of type below 3, such as the
            // prompt itself or a sign-in, are dropped. The first intent of type 3 or higher is
            // kept and ends the wait.
            if (next != null && next.getIntExtra("dlg_type", 0) >= 3) {
                answer[0] = next;
            }
            return answer[0] != null;
        });
        // The answer dialog is built from the caught intent, so its message view shows the
        // server's reply.
        PromotionDialogActivity shown = Robolectric.buildActivity(PromotionDialogActivity.class, answer[0]).setup().get();
        return shown.messageView.getText().toString();
    }
}
