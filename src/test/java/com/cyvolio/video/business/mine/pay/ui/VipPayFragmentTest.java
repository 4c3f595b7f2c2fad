/*
 * Runs Robolectric tests of the VIP purchase screen and its result page against the stub account
 * endpoints. open() builds VipPayFragment in a SharedFragmentActivity and keeps the controller in
 * screen, and the @After method tears it down. Tests sign in, reset the stub, and wait for the
 * twelve-month button to be selected as the sign that the screen is ready. They then pick a month
 * or a pay type, submit, and check the orders the stub recorded, the order strings handed to
 * MobileSecurePayer, toasts and started intents. The result-page test opens VipPayResultFragment
 * directly with a Bundle instead.
 */
package com.cyvolio.video.business.mine.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.stub.VideoAccountEndpoints;
import com.cyvolio.video.VideoTests;
import com.cyvolio.video.business.mine.pay.alipay.MobileSecurePayer;
import com.cyvolio.video.business.mine.pay.manager.VipPayManager;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.DataTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** A VIP order is made and handed to Alipay, whose answer is a cancel, or paid on the web pay page, which takes nothing: the user stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipPayFragmentTest {

    /**
     * Stays null until open() runs and holds only the latest screen that open() built.
     */
    private ActivityController<SharedFragmentActivity> screen;

    private SharedFragmentActivity open() {
        screen = Robolectric.buildActivity(SharedFragmentActivity.class,
                SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), VipPayFragment.class, null)).setup();
        return screen.get();
    }

    /** The pay screen leaves the event bus: a screen left there handed a later test's orders to Alipay again. */
    @After
    public void closeScreen() {
        // Tests that never call open(), such as the result-page test, leave screen null and need
        // no teardown.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void orderEndsCancelledAndTheUserStaysWithoutVip() throws Exception {
        VideoTests.signIn("buyer", "pw123456", false);
        VideoAccountEndpoints.reset();
        // the Alipay app is on the phone
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        SharedFragmentActivity activity = open();
        // The twelve-month button being selected is the sign that the screen has loaded.
        VideoTests.await(() -> activity.findViewById(R.id.twlve_btn).isSelected());

        // Switching to six months should change the fee handed to Alipay.
        activity.findViewById(R.id.six_btn).performClick();
        activity.findViewById(R.id.submit_order).performClick();
        VideoTests.await(() -> "您中途取消支付操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您中途取消支付操作", ShadowToast.getTextOfLatestToast());
        // Exactly one order must have been created for the one submit.
        assertEquals(1, VideoAccountEndpoints.orders().size());
        // The handed-order list can hold entries from earlier tests, so only its last entry is
        // checked.
        java.util.List<String> handed = MobileSecurePayer.orders();
        // The string handed to Alipay must carry the order ID the stub issued.
        assertEquals(true, handed.get(handed.size() - 1).contains(VideoAccountEndpoints.orders().get(0)));
        // The six-month pick is expected to hand a total_fee of 88.00.
        assertTrue(handed.get(handed.size() - 1), handed.get(handed.size() - 1).contains("total_fee=\"88.00\""));
        // A cancelled payment must leave the cached user's VIP flag false.
        assertFalse(UserManager.getInstance().getUser().isVip);
        UserManager.getInstance().logout();
    }

    /** Alipay's pay plugin, installed while the user had left the screen and come back, is handed the waiting order once. */
    @Test
    public void thePluginInstalledAfterReturningPaysTheOrderOnce() throws Exception {
        VideoTests.signIn("buyer", "pw123456", false);
        VideoAccountEndpoints.reset();
        SharedFragmentActivity activity = open();
        VideoTests.await(() -> activity.findViewById(R.id.twlve_btn).isSelected());
        activity.findViewById(R.id.submit_order).performClick();
        // Order creation has finished once the latest dialog is no longer showing.
        VideoTests.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Records how many orders were handed so far, so only the increase is checked.
        int handed = MobileSecurePayer.orders().size();
        // Takes the screen through leaving and coming back before the plugin appears.
        screen.pause().stop().restart().start().resume();
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.alipay.android.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        // The package-added broadcast is sent by hand, as installing the package in the shadow
        // does not send it.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.alipay.android.app")));
        // Idling the main looper delivers the broadcast before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        UserManager.getInstance().logout();
        // One more handed order means the waiting order went to the plugin exactly once.
        assertEquals(handed + 1, MobileSecurePayer.orders().size());
    }

    /** An order the pay service never answered is told as such. */
    @Test
    public void anUnansweredOrderIsTold() throws Exception {
        VideoTests.signIn("buyer", "pw123456", false);
        VideoAccountEndpoints.reset();
        SharedFragmentActivity activity = open();
        VideoTests.await(() -> activity.findViewById(R.id.twlve_btn).isSelected());
        // Feeds a fresh VipPayManager an error code and a connection-refused message directly, as
        // an order-creation call with no answer would finish.
        new VipPayManager().onComplete(DataTask.CODE_ERROR, "java.net.ConnectException: Connection refused", new DataTask());
        UserManager.getInstance().logout();
        assertEquals("网络不给力，订单创建失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wapOrderOpensThePayPage() throws Exception {
        VideoTests.signIn("buyer", "pw123456", false);
        VideoAccountEndpoints.reset();
        SharedFragmentActivity activity = open();
        VideoTests.await(() -> activity.findViewById(R.id.twlve_btn).isSelected());
        TextView wap = (TextView) activity.findViewById(R.id.wap_layout);
        assertEquals("支付宝网页", wap.getText().toString());
        // A positive layout height means the web pay option is actually laid out and not
        // collapsed.
        assertTrue(wap.getLayoutParams().height > 0);
        wap.performClick();
        // Clicking the option must select it before the order is submitted.
        assertTrue(wap.isSelected());
        activity.findViewById(R.id.submit_order).performClick();
        // The pay page is started only after the order answers, so the test waits for an intent to
        // appear.
        VideoTests.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent page = shadowOf(activity).getNextStartedActivity();
        UserManager.getInstance().logout();
        assertEquals(WebPayFragment.class.getName(), page.getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
        // The pay URL joins the stub's order ID with ext1 and ext2 set to *.
        assertEquals("http://pay.example/phonepay/wap/?orderId=" + VideoAccountEndpoints.orders().get(0) + "&ext1=*&ext2=*",
                page.getBundleExtra(SharedFragmentActivity.EXTRA_ARGUMENTS).getString("html_url"));
    }

    @Test
    public void thePickedMonthIsWhiteOnADarkMark() throws Exception {
        VideoTests.signIn("buyer", "pw123456", false);
        VideoAccountEndpoints.reset();
        SharedFragmentActivity activity = open();
        TextView year = (TextView) activity.findViewById(R.id.twlve_btn);
        VideoTests.await(year::isSelected);
        UserManager.getInstance().logout();
        // getCurrent gives the drawable for the button's present selected state, and a missing
        // background becomes null so the next check fails cleanly.
        Drawable mark = year.getBackground() == null ? null : year.getBackground().getCurrent();
        assertTrue(mark instanceof GradientDrawable);
        // Luminance below 0.5 counts as a dark mark.
        assertTrue(Color.luminance(((GradientDrawable) mark).getColor().getDefaultColor()) < 0.5f);
        assertEquals(Color.WHITE, year.getCurrentTextColor());
    }

    @Test
    public void aTickShowsOnNoMonthButThePickedOne() throws Exception {
        VideoTests.signIn("buyer", "pw123456", false);
        VideoAccountEndpoints.reset();
        SharedFragmentActivity activity = open();
        VideoTests.await(activity.findViewById(R.id.twlve_btn)::isSelected);
        // Six is tapped twice and the sequence ends on one month, so only the last pick should
        // stay selected.
        for (int month : new int[] {R.id.one_btn, R.id.six_btn, R.id.six_btn, R.id.twlve_btn, R.id.one_btn}) {
            activity.findViewById(month).performClick();
        }
        UserManager.getInstance().logout();
        // The views stay readable after finish, so the assertions below still see their state.
        activity.finish();
        assertTrue(activity.findViewById(R.id.one_btn).isSelected());
        assertEquals("应付金额", ((TextView) activity.findViewById(R.id.pay_money)).getText().toString());
        for (int month : new int[] {R.id.six_btn, R.id.twlve_btn}) {
            android.widget.CheckBox box = (android.widget.CheckBox) activity.findViewById(month);
            // A tick shows only if a box is both checked and has a button drawable, and neither
            // unpicked month may show one.
            assertFalse(box.isChecked() && box.getButtonDrawable() != null);
            // The compound left padding must exceed 2dp in pixels (at density 1.5 that is 3 px),
            // so the text clears the outline.
            assertTrue(box.getCompoundPaddingLeft() > 2 * box.getResources().getDisplayMetrics().density); // clear of the 2dp outline
        }
    }

    @Test
    public void aMemberUpgradesTheDaysLeftWithNoMonthsToPick() throws Exception {
        // true signs in a member, whose screen offers an upgrade instead of months.
        VideoTests.signIn("upgrader", "pw123456", true);
        VideoAccountEndpoints.reset();
        SharedFragmentActivity activity = open();
        TextView days = (TextView) activity.findViewById(R.id.update_days);
        VideoTests.await(() -> days.getText().length() > 0);
        // Counts the days to the same date next year, which is 366 when the span crosses a leap
        // day and 365 otherwise.
        long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusYears(1));
        assertEquals("可补升级天数:" + left + "天", days.getText().toString());
        // Members get no month buttons to pick.
        assertFalse(activity.findViewById(R.id.one_btn).isShown());
        activity.findViewById(R.id.wap_layout).performClick();
        activity.findViewById(R.id.submit_order).performClick();
        VideoTests.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        UserManager.getInstance().logout();
        // The upgrade alone must create one order.
        assertEquals(1, VideoAccountEndpoints.orders().size());
    }

    /** A paid upgrade, with no month picked, opens the result page. */
    @Test
    public void aPaidUpgradeOpensTheResultPage() throws Exception {
        VideoTests.signIn("upgrader", "pw123456", true);
        VideoAccountEndpoints.reset();
        SharedFragmentActivity activity = open();
        VideoTests.await(() -> ((TextView) activity.findViewById(R.id.update_days)).getText().length() > 0);
        activity.findViewById(R.id.wap_layout).performClick();
        activity.findViewById(R.id.submit_order).performClick();
        VideoTests.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // Hands the pay page's result back with code 1000 and the order ID, as the web page
        // returns it.
        shadowOf(activity).receiveResult(page, 1000, new Intent().putExtra("orderid", VideoAccountEndpoints.orders().get(0)));
        // The next intent after that result is expected to open the result page.
        Intent result = shadowOf(activity).getNextStartedActivity();
        UserManager.getInstance().logout();
        assertEquals(VipPayResultFragment.class.getName(), result.getStringExtra(SharedFragmentActivity.EXTRA_FRAGMENT));
    }

    @Test
    public void theResultPageShowsTheOrderAndItsButtonCloses() {
        Bundle paid = new Bundle();
        paid.putString("username", "buyer");
        // The time value is in months, and 12 is expected to render as 12个月.
        paid.putInt("time", 12);
        paid.putString("paytype", "支付宝网页");
        SharedFragmentActivity result = VideoTests.open(VipPayResultFragment.class, paid);
        assertEquals("12个月", ((TextView) result.findViewById(R.id.vip_pay_result_time)).getText().toString());
        TextView done = (TextView) result.findViewById(R.id.vip_pay_result_finish_btn);
        assertEquals("完成", done.getText().toString());
        done.performClick();
        // The finish button closes the result activity.
        assertTrue(result.isFinishing());
    }
}
