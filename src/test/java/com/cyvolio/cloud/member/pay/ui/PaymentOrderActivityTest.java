/*
 * Exercises the membership order screen and the rebuy screen against stubbed login and pay
 * endpoints, signed in as the vip account. open registers the pay client's package, resets the pay
 * stub and starts PaymentOrderActivity in a pay style; the test names show 1 renewing and 0
 * upgrading. rebuy does the same for RebuyMemberActivity, where 2 renews. One-off routes, from
 * answerOnce or inline, replace the pay route for a single call by re-registering the normal
 * endpoints inside their handler; the @After method re-registers them in any case. Tests tap
 * through the screens with paySafely and tap, then check dialogs, fields and the orders
 * PayEndpoints recorded.
 */
package com.cyvolio.cloud.member.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.SingleButtonDialog;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.PayEndpoints;
import com.cyvolio.stub.StubServer;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class PaymentOrderActivityTest {

    /**
     * Signs in the vip account before each test; expiresIn and the vasType change act on this same
     * stub account.
     */
    @Rule
    public final SignInRule signIn = new SignInRule("vip", "vip123");

    /** The order screen in a pay style, opened with the Alipay client installed. */
    private static PaymentOrderActivity open(int payStyle) {
        // the download service, running from the app's start, has set up the stats reporter
        StatReporter2.ensureInit(RuntimeEnvironment.getApplication());
        PayEndpoints.reset();
        // A PackageInfo with the pay client's package name, installed in the shadow package
        // manager, makes the screen find the client as installed.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        return Robolectric.buildActivity(PaymentOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentOrderActivity.class).putExtra("paystyle", payStyle))
                .setup().get();
    }

    @After
    public void payServiceIsItselfAgain() {
        // Puts the normal pay routes back after every test. The 504 route in
        // theScreenCanBeLeftAfterAnAnsweredPaymentOrAFailedOrder does not restore itself, and a
        // one-off route may be left unused.
        PayEndpoints.register();
    }

    /** The pay service answers its next call with this JSON, then is itself again. */
    private static void answerOnce(String json) {
        // The handler re-registers the normal routes before answering, so only the first request
        // under /phonepay/ gets this JSON and a retry reaches the ordinary stub.
        StubServer.route("pay.vendor.example", 80, "/phonepay/", r -> {
            PayEndpoints.register();
            // The JSON is wrapped as callback(...) and served as text/javascript, giving a
            // JSONP-style body.
            return new StubServer.Response(200, "text/javascript", ("callback(" + json + ")").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Taps the button of the confirm dialog once it shows. */
    private static void tap(String button) {
        // The confirm dialog follows a network reply, so the helper waits until one is showing
        // before finding the button by its text in the dialog's view tree.
        LoginManagerTest.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        DownloadServiceRule.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** Secure pay, submitted: the client's answer shows. */
    private static void paySafely(PaymentOrderActivity activity) {
        // Secure pay is chosen before submitting. The client's answer under test is a
        // single-button dialog with the pay_cancelled text, so the order stays unpaid.
        activity.findViewById(R.id.safepay_layout).performClick();
        activity.findViewById(R.id.payorder_submit_bt).performClick();
        LoginManagerTest.await(() -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.pay_cancelled),
                ((SingleButtonDialog) ShadowDialog.getLatestDialog()).getContentText().toString());
    }

    @Test
    public void renewingThroughTheAlipayClientEndsCancelledAndUnpaid() {
        PaymentOrderActivity activity = open(1);
        // Submit becomes clickable only once the screen is ready to order, so the tap is held back
        // until then.
        LoginManagerTest.await(() -> activity.findViewById(R.id.payorder_submit_bt).isClickable());
        paySafely(activity);
        // At least one order must have reached the stub, and the last one must be unpaid because
        // the client's answer was a cancel.
        assertTrue(PayEndpoints.orderCount() > 0);
        assertFalse(PayEndpoints.lastOrder().paid);
    }

    /** The vip account's membership ends in so many days. */
    private static void expiresIn(int days) {
        // Sets the expiry to today plus days as yyyyMMdd (BASIC_ISO_DATE); for example, 60 puts
        // the end 60 days ahead, which the upgrade quote shows as 60天.
        LoginEndpoints.account("vip").expireDate = LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void renewingShowsThePayButtonOnTheScreen() {
        View pay = open(1).findViewById(R.id.payorder_submit_bt);
        int[] at = new int[2];
        pay.getLocationOnScreen(at);
        // At xhdpi, 640dp is 1280 px, so the button's bottom edge must lie within the screen
        // height without any scrolling.
        assertTrue(at[1] + pay.getHeight() <= 1280);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void upgradingBringsThePayButtonOnTheScreenAndPays() {
        expiresIn(60);
        PaymentOrderActivity activity = open(0);
        View pay = activity.findViewById(R.id.payorder_submit_bt);
        LoginManagerTest.await(() -> pay.isClickable());
        // With immediate set to true, the scrolling parent is asked to bring the whole button into
        // view at once. The check then needs the visible height to equal the button's height, with
        // the bottom at or above 1280 px.
        pay.requestRectangleOnScreen(new Rect(0, 0, pay.getWidth(), pay.getHeight()), true);
        Rect shown = new Rect();
        assertTrue(pay.getGlobalVisibleRect(shown) && shown.height() == pay.getHeight() && shown.bottom <= 1280);
        paySafely(activity);
    }

    @Test
    public void upgradingShowsTheQuotedDaysAndPriceAndOrdersThoseDays() {
        expiresIn(60);
        PaymentOrderActivity activity = open(0);
        TextView days = activity.findViewById(R.id.orderinfo_paydays_value);
        LoginManagerTest.await(() -> "60天".contentEquals(days.getText()));
        assertEquals("60天", days.getText().toString());
        // The expected figures follow 15 per 30 days: 60 days give 30.0 and an order of 2 months,
        // and the rebuy test's 45 days give 22.5.
        assertEquals("30.0", ((TextView) activity.findViewById(R.id.orderinfo_price)).getText().toString());
        // The renewal-only pay_slip_view must stay hidden while upgrading.
        assertFalse(activity.findViewById(R.id.pay_slip_view).isShown());
        paySafely(activity);
        assertEquals(2, PayEndpoints.lastOrder().months);
        assertFalse(PayEndpoints.lastOrder().paid);
    }

    /** The upgrade quote failing once: 重试 asks for it again (it asked nothing; the days, the price and 立即支付 stayed empty). */
    @Test
    public void aFailedUpgradeQuoteIsAskedAgainOnRetry() {
        expiresIn(60);
        // A bare ret of 2 fails only the first quote; tap then presses 重试 on the confirm dialog
        // that follows.
        answerOnce("{\"ret\":2}");
        PaymentOrderActivity activity = open(0);
        tap("重试");
        TextView days = activity.findViewById(R.id.orderinfo_paydays_value);
        // The second quote reaches the normal stub, so the days fill in and submit becomes
        // clickable.
        LoginManagerTest.await(() -> "60天".contentEquals(days.getText()));
        assertTrue(activity.findViewById(R.id.payorder_submit_bt).isClickable());
    }

    /** The pay service timing out (504) on an order: 支付服务响应超时，是否重试？ and 确定 sends it again (no dialog came; the screen stayed loading). */
    @Test
    public void aTimedOutOrderAsksWhetherToRetryAndIsSentAgainOnOk() {
        PaymentOrderActivity activity = open(1);
        LoginManagerTest.await(() -> activity.findViewById(R.id.payorder_submit_bt).isClickable());
        // Answers 504 once, then restores the normal routes, so the resend after 确定 succeeds; the
        // timed-out call records nothing, so exactly one order is counted.
        StubServer.route("pay.vendor.example", 80, "/phonepay/", r -> {
            PayEndpoints.register();
            return StubServer.Response.text(504, "timeout");
        });
        activity.findViewById(R.id.safepay_layout).performClick();
        activity.findViewById(R.id.payorder_submit_bt).performClick();
        tap("确定");
        // getLatestDialog still returns the confirm dialog after its button is tapped, so its
        // question can be read here.
        assertEquals("支付服务响应超时，是否重试？", ((ConfirmDialog) ShadowDialog.getLatestDialog()).getContentText().toString());
        LoginManagerTest.await(() -> PayEndpoints.orderCount() == 1);
    }

    /** The back key after the pay app's answer, the back arrow after a timed-out order's 取消: each leaves the screen (neither did). */
    @Test
    public void theScreenCanBeLeftAfterAnAnsweredPaymentOrAFailedOrder() {
        PaymentOrderActivity answered = open(1);
        LoginManagerTest.await(() -> answered.findViewById(R.id.payorder_submit_bt).isClickable());
        paySafely(answered);
        // Dismisses the answer dialog first so the back key goes to the activity, not to the
        // dialog.
        DownloadServiceRule.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "知道了").performClick();
        answered.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(answered.isFinishing());
        PaymentOrderActivity failed = open(1);
        LoginManagerTest.await(() -> failed.findViewById(R.id.payorder_submit_bt).isClickable());
        // This route never restores itself, so every order call for the rest of the test times out
        // until the @After method runs.
        StubServer.route("pay.vendor.example", 80, "/phonepay/", r -> StubServer.Response.text(504, "timeout"));
        failed.findViewById(R.id.payorder_submit_bt).performClick();
        tap("取消");
        failed.findViewById(R.id.t_returnbutton).performClick();
        assertTrue(failed.isFinishing());
    }

    /** An upgrade order refused once (下单繁忙，请重试): 确定 sends it again by its pay way (it only freed the buttons). */
    @Test
    public void aRefusedUpgradeOrderIsSentAgainOnOk() {
        expiresIn(60);
        PaymentOrderActivity activity = open(0);
        TextView days = activity.findViewById(R.id.orderinfo_paydays_value);
        LoginManagerTest.await(() -> "60天".contentEquals(days.getText()));
        // Routed only after the quote has arrived, so the refusal hits the order call alone; the
        // retried order must keep the wap pay way and the 2 months.
        answerOnce("{\"ret\":2,\"msg\":\"下单繁忙，请重试\",\"userid\":\"\",\"orderid\":\"\",\"ext\":\"\"}");
        activity.findViewById(R.id.wappay_layout).performClick();
        activity.findViewById(R.id.payorder_submit_bt).performClick();
        tap("确定");
        LoginManagerTest.await(() -> PayEndpoints.orderCount() == 1);
        assertEquals("wap", PayEndpoints.lastOrder().payway);
        assertEquals(2, PayEndpoints.lastOrder().months);
    }

    @Test
    public void theMonthPickerNamesItsMonthsAndMarksTheTappedOne() {
        PaymentOrderActivity activity = open(1);
        LoginManagerTest.await(() -> activity.findViewById(R.id.payorder_submit_bt).isClickable());
        TextView sixMonths = activity.findViewById(R.id.pay_tab_text3);
        // The third tab is the 6-month one; at 15 per month it totals ￥90.0.
        sixMonths.performClick();
        assertEquals("6个月", sixMonths.getText().toString());
        assertEquals("￥90.0", ((TextView) activity.findViewById(R.id.total_price_bottom_summary_left_tv)).getText().toString());
        ImageView picked = activity.findViewById(R.id.pay_tab_icon3), other = activity.findViewById(R.id.pay_tab_icon2);
        assertTrue(picked.isSelected());
        // Compares the drawables' current state images: the picked icon's selected state must draw
        // something different from an unpicked icon.
        assertNotSame(other.getDrawable().getCurrent(), picked.getDrawable().getCurrent());
    }

    /**
     * Unlike open, this installs no pay client package and does not initialise the stats reporter.
     */
    private static RebuyMemberActivity rebuy(int payStyle) {
        PayEndpoints.reset();
        return Robolectric.buildActivity(RebuyMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RebuyMemberActivity.class).putExtra("paystyle", payStyle)).setup().get();
    }

    @Test
    public void renewingOnTheRebuyScreenShowsThePriceAndOrdersThePickedMonths() {
        RebuyMemberActivity activity = rebuy(2);
        assertEquals(activity.getString(R.string.vip_tip), ((TextView) activity.findViewById(R.id.hint_text)).getText().toString());
        TextView price = activity.findViewById(R.id.price_text);
        // The price shows asynchronously, so the ￥30.0 reading is awaited before the 6-month tab
        // changes it to ￥90.0.
        LoginManagerTest.await(() -> "￥30.0".contentEquals(price.getText()));
        activity.findViewById(R.id.pay_tab_text3).performClick();
        assertEquals("￥90.0", price.getText().toString());
        activity.findViewById(R.id.pay_button).performClick();
        // The loading icon hides once the order reply is in; only then are the order count and
        // months read.
        LoginManagerTest.await(() -> !activity.findViewById(R.id.loading_icon).isShown());
        assertEquals(1, PayEndpoints.orderCount());
        assertEquals(6, PayEndpoints.lastOrder().months);
        assertFalse(PayEndpoints.lastOrder().paid);
        activity.findViewById(R.id.payment_exit_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUpgradeOnTheRebuyScreenQuotesTheDaysLeftOfTheMembershipAndRefusesANonMember() {
        // 45 days left at 15 per 30 days gives 22.5.
        expiresIn(45);
        RebuyMemberActivity activity = rebuy(0);
        TextView days = activity.findViewById(R.id.days_text);
        LoginManagerTest.await(() -> "45天".contentEquals(days.getText()));
        assertEquals("22.5", ((TextView) activity.findViewById(R.id.amount_text)).getText().toString());
        // With vasType set to 0, a second rebuy screen opened in upgrade style must answer with a
        // single-button 无可升级订单 dialog instead of a quote.
        LoginEndpoints.account("vip").vasType = 0;
        rebuy(0);
        LoginManagerTest.await(() -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog);
        assertEquals("无可升级订单", ((SingleButtonDialog) ShadowDialog.getLatestDialog()).getContentText().toString());
    }

    @Test
    public void theBackArrowClosesTheRebuyScreen() {
        RebuyMemberActivity activity = rebuy(2);
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePayWaysReadDarkOnTheirLightRows() {
        PaymentOrderActivity activity = open(1);
        for (int id : new int[] {R.id.safepay_radiobutton, R.id.wappay_radiobutton, R.id.creditpay_radiobutton}) {
            // Luminance below 0.3 requires dark text, and all three pay-way labels are checked.
            assertTrue(Color.luminance(((TextView) activity.findViewById(id)).getCurrentTextColor()) < 0.3f);
        }
    }
}
