/*
 * Drives PaymentOnlineActivity under Robolectric with native graphics against the pay stub, signed
 * in as the demo account by the class rule. The first test waits for the plan cards to bind and
 * submits through the pay-type chooser's client route. That route ends in a single-button dialog,
 * leaving the account unpaid and not a VIP. The second test measures the 12-month card's saving
 * tag against the plan name on a phone-sized screen. The third feeds a five-plan list straight
 * into a new PaymentView through setPlans. Each test builds its own activity through an
 * ActivityController and destroys it at the end.
 */
package com.cyvolio.cloud.member.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.SingleButtonDialog;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.member.pay.core.PayHelper;
import com.cyvolio.cloud.member.pay.model.PaymentPlan;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.stub.PayEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentOnlineActivityTest {

    /**
     * Signs in the demo account before each test; the first test's closing isVip check expects
     * this account to stay a non-member.
     */
    @Rule
    public final SignInRule signIn = new SignInRule("demo", "demo123");

    @Test
    public void openingMembershipThroughThePaySdkListsThePlansAndEndsCancelledAndUnpaid() {
        // The screen relies on the stats reporter being initialised, and each Robolectric test
        // gets a fresh application, so every test calls ensureInit again.
        StatReporter2.ensureInit(RuntimeEnvironment.getApplication());
        // Resets the pay stub so orders or answers from another test do not carry over into this
        // one.
        PayEndpoints.reset();
        LoginManager account = LoginManager.getInstance();

        org.robolectric.android.controller.ActivityController<PaymentOnlineActivity> controller = Robolectric.buildActivity(
                PaymentOnlineActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentOnlineActivity.class)).setup();
        PaymentOnlineActivity activity = controller.get();
        PaymentView page = activity.monthPaymentView;
        // Plans arrive asynchronously; the first card turning visible marks that they have been
        // bound, and only then are the title, the fourth card and the amount checked.
        LoginManagerTest.await(() -> page.findViewById(R.id.rl_set_one).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.payment_title),
                ((TextView) activity.findViewById(R.id.tv_payment_tab_one)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_set_four).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.tv_pay_amount)).getText().length() > 0);

        // Submitting opens the pay-type chooser; ll_client picks the client route, which here ends
        // with a single-button dialog carrying the pay_back text instead of a payment.
        page.findViewById(R.id.rl_submit_btn).performClick();
        assertTrue(activity.payTypeDialog.isShowing());
        activity.findViewById(R.id.ll_client).performClick();

        LoginManagerTest.await(() -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.pay_back),
                ((SingleButtonDialog) ShadowDialog.getLatestDialog()).getContentText().toString());
        assertFalse(activity.payTypeDialog.isShowing());
        // 12 is the default month count expected from the screen, and after the cancelled client
        // route neither PayHelper's success flag nor the account's VIP status may have changed.
        assertEquals(12, activity.getDefaultMonth());
        assertFalse(PayHelper.isPaySucceeded);
        assertFalse(account.isVip());
        // the page goes before the sign-in does: a later test's sign-in reached the open page (a relayout in its set-up)
        controller.pause().stop().destroy();
    }

    /** The 12-month plan's saving tag leaves the plan's name readable, and its card stays in line with the others. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSavingTagLeavesThePlansNameFree() {
        StatReporter2.ensureInit(RuntimeEnvironment.getApplication());
        PayEndpoints.reset();
        org.robolectric.android.controller.ActivityController<PaymentOnlineActivity> controller = Robolectric.buildActivity(
                PaymentOnlineActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentOnlineActivity.class)).setup();
        PaymentView page = controller.get().monthPaymentView;
        // The class-level qualifiers give a 360x640dp xhdpi screen, so the tag is placed at a
        // phone width where it could collide with the name.
        View card = page.findViewById(R.id.rl_set_one), tag = card.findViewById(R.id.save_text);
        // A width above zero means the tag has been laid out, not just made visible, so the global
        // rectangles read below hold real positions.
        LoginManagerTest.await(() -> tag.isShown() && tag.getWidth() > 0);
        Rect tagRect = new Rect(), nameRect = new Rect();
        tag.getGlobalVisibleRect(tagRect);
        card.findViewById(R.id.tv_set_name).getGlobalVisibleRect(nameRect);
        // The tag and the name must not overlap on screen, and the first card's top must equal the
        // second card's, so the tag does not push its card out of line.
        assertFalse(Rect.intersects(tagRect, nameRect));
        assertEquals(page.findViewById(R.id.rl_set_two).getTop(), card.getTop());
        controller.pause().stop().destroy();
    }

    /** A list of five plans shows the first four, with the proposed price. */
    @Test
    public void fivePlansShowTheFirstFourAndAPrice() {
        StatReporter2.ensureInit(RuntimeEnvironment.getApplication());
        org.robolectric.android.controller.ActivityController<PaymentOnlineActivity> controller = Robolectric.buildActivity(
                PaymentOnlineActivity.class, new Intent(RuntimeEnvironment.getApplication(), PaymentOnlineActivity.class)).setup();
        // A PaymentView built on the activity is fed plans directly, so no pay-service reply is
        // involved in what it shows.
        PaymentView page = new PaymentView(controller.get());
        ArrayList<PaymentPlan> plans = new ArrayList<>();
        // Prices are 15 per month: 1 gives 15, 3 gives 45, 6 gives 90, 12 gives 180, 24 gives 360.
        // The fourth card is the last one checked, so the 24-month plan is the one expected to be
        // left out.
        for (int months : new int[] {1, 3, 6, 12, 24}) {
            PaymentPlan plan = new PaymentPlan();
            plan.name = months + "个月";
            plan.price = String.valueOf(15 * months);
            plan.months = months;
            plans.add(plan);
        }
        // Passes TYPE_RENEW with a monthly price of 15; the amount text afterwards must contain
        // that 15.
        page.setPlans(PaymentView.TYPE_RENEW, 15, plans, false, false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_set_four).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.tv_pay_amount)).getText().toString().contains("15"));
        controller.pause().stop().destroy();
    }
}
