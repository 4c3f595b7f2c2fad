/*
 * Drives a prize claim end to end under Robolectric for an account signed in by the SignInRule.
 * The test opens the lucky box home and taps its prize row, builds ObtainPrizeDirectlyAty from the
 * intent that tap started, taps the claim button, and waits for a CustomDialog with the expected
 * title. XlShareEndpoints records each claim request; it is reset and seeded with promotion 1
 * before every test. Each activity built is kept so that tearDown can take it down, since claim
 * can run more than once in one test.
 */
package com.cyvolio.cloud.action.luckybox;

import static com.cyvolio.cloud.member.login.LoginManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.stub.XlShareEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The lucky box's obtain-prize page claims the running promotion's prize at the friend service. */
@RunWith(RobolectricTestRunner.class)
public class ObtainPrizeTest {

    /**
     * Controllers built by claim, in build order; tearDown walks them so no activity from one test
     * outlives it.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @Rule
    public final SignInRule signIn = SignInRule.asShareScreens("demo", "demo123");

    /**
     * Endpoint state is static, so it is cleared first; the prize name given to promotion 1 is the
     * text the success message is checked for.
     */
    @Before
    public void setUp() throws Exception {
        XlShareEndpoints.reset();
        XlShareEndpoints.setPromotionPrize(1, "7天会员", 0);
    }

    @After
    public void tearDown() {
        // Each controller goes through pause, stop and destroy in that order, the order of
        // Android's own lifecycle.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** Opens the page from the lucky box, claims, and waits for the dialog titled so. */
    private CustomDialog claim(String title) throws Exception {
        ActivityController<LuckyBoxHomeAty> home = Robolectric.buildActivity(LuckyBoxHomeAty.class).setup();
        opened.add(home);
        // The click only records the intent, because Robolectric does not launch the next
        // activity; the intent is read back and the page is built from it by hand.
        home.get().findViewById(R.id.lucky_home_obtain_prize_rl).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ObtainPrizeDirectlyAty.class.getName(), next.getComponent().getClassName());
        ActivityController<ObtainPrizeDirectlyAty> page = Robolectric.buildActivity(ObtainPrizeDirectlyAty.class, next).setup();
        opened.add(page);
        page.get().findViewById(R.id.obtain_prize_directly_header_bar_obtained_btn).performClick();
        // The answer arrives asynchronously, so the latest dialog is polled until it is a
        // CustomDialog with this title; a dialog with any other title keeps the wait going.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && title.equals(String.valueOf(((CustomDialog) ShadowDialog.getLatestDialog()).getTitleText())));
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void thePrizeIsClaimedOnceAndTheAccountSignedInAgain() throws Exception {
        CustomDialog done = claim("领取成功");
        assertTrue(String.valueOf(done.getMessageText()).contains("7天会员"));
        // Exactly one claim reached the service, and it carried promotion id 1.
        assertEquals(1, XlShareEndpoints.claims().size());
        assertEquals(1, XlShareEndpoints.claims().get(0).getInt("promotion_id"));
        assertTrue(UserManager.getInstance().isLoggedIn());

        // A second claim on a freshly built page gets the second title and sends no request, so
        // the recorded count stays 1.
        CustomDialog refused = claim("已经领取");
        assertEquals("你已领取过这个奖品", String.valueOf(refused.getMessageText()));
        assertEquals(1, XlShareEndpoints.claims().size());
    }
}
