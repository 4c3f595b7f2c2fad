/*
 * Exercises the lucky box's scratch card against the stub friend service. Signed in, the home
 * screen opens the card, the card shows the drawn prize, and claiming it records one claim for the
 * signed-in user. Another prize instead opens a form dialog whose fields must read on white.
 * Signed out, the home screen sends the user to sign in.
 */
package com.cyvolio.cloud.action.luckybox;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.stub.XlShareEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The lucky box's scratch card, drawn and claimed at the friend service. */
@RunWith(RobolectricTestRunner.class)
public class LuckyBoxTest {

    /**
     * The stub server and both endpoint stores are reset before each test, so a prize or claim
     * from an earlier test cannot carry over.
     */
    @Before
    public void setUp() {
        StubServer.start();
        LoginEndpoints.reset();
        XlShareEndpoints.reset();
        // the sign-in is process-wide: the signed-out case starts from no one signed in, whatever ran before
        UserManager.getInstance().logout(true);
        UserManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(true);
    }

    @Test
    public void aWonCardIsScratchedAndItsPrizeClaimed() throws Exception {
        SignInRule.asShareScreens("demo", "demo123").signIn();
        XlShareEndpoints.setScratchPrize("公仔抱枕", 1);

        LuckyBoxHomeAty home = Robolectric.buildActivity(LuckyBoxHomeAty.class).setup().get();
        home.findViewById(R.id.lucky_home_scratch_card_rl).performClick();
        // The click only records the intent it starts, so the card is then built from that same
        // intent, as the home screen asked.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ScratchCardAty.class.getName(), next.getComponent().getClassName());

        ScratchCardAty card = Robolectric.buildActivity(ScratchCardAty.class, next).setup().get();
        TextView area = (TextView) card.findViewById(R.id.scratch_card_scratch_area_tv);
        // The prize name is read only once the card body shows; reading the scratch area earlier
        // could find it still empty.
        await(() -> card.findViewById(R.id.scratch_card_body_ll).getVisibility() == View.VISIBLE);
        assertEquals("公仔抱枕", area.getText().toString());

        card.onFinish(); // the rubbing view: enough of the cover is gone
        View obtain = card.findViewById(R.id.scratch_card_header_bar_obtained_btn);
        assertEquals(View.VISIBLE, obtain.getVisibility());
        obtain.performClick();
        // The wait needs a CustomDialog titled 领取成功, so any other dialog shown on the way does not
        // end it.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && "领取成功".equals(String.valueOf(((CustomDialog) ShadowDialog.getLatestDialog()).getTitleText())));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(((CustomDialog) done).getMessageText()).contains("公仔抱枕"));
        // Exactly one claim must reach the stub, and it must carry the signed-in user's id, so a
        // repeated claim or a claim under another user fails here.
        assertEquals(1, XlShareEndpoints.claims().size());
        assertEquals(UserManager.getInstance().getUserId(), XlShareEndpoints.claims().get(0).getLong("userid"));
    }

    @Test
    public void signedOutTheBoxAsksForLogin() {
        // No one is signed in here, since setUp signed out, so the same tap must start the sign-in
        // screen instead of the card.
        LuckyBoxHomeAty home = Robolectric.buildActivity(LuckyBoxHomeAty.class).setup().get();
        home.findViewById(R.id.lucky_home_scratch_card_rl).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The router prize's form (name, ID number, phone) reads on its dialog's white window; its hints and texts were white on it. */
    @Test
    public void theRouterPrizesFormReadsOnItsDialog() throws Exception {
        SignInRule.asShareScreens("demo", "demo123").signIn();
        XlShareEndpoints.setScratchPrize("路由器", 2);
        // This time the card is started directly with a bare intent instead of from the home
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScratchCardAty.class);
        ScratchCardAty card = Robolectric.buildActivity(ScratchCardAty.class, intent).setup().get();
        await(() -> card.findViewById(R.id.scratch_card_body_ll).getVisibility() == View.VISIBLE);
        card.onFinish();
        card.findViewById(R.id.scratch_card_header_bar_obtained_btn).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Each of the three form fields must have both its hint colour and its text colour
        // readable on white.
        for (int id : new int[] { R.id.editText1_personname, R.id.editText2_personid, R.id.editText3_personphone }) {
            EditText field = form.findViewById(id);
            for (int colour : new int[] { field.getCurrentHintTextColor(), field.getCurrentTextColor() }) {
                assertTrue(readsOn(colour, Color.WHITE));
            }
        }
        card.finish();
    }
}
