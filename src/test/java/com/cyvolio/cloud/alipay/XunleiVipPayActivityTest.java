/*
 * Drives the VIP pay screen under Robolectric as a signed-in user and checks three things: paying
 * through the installed client, how the selected 12-month option looks, and paying through the web
 * page. Each test resets PayEndpoints, builds the activity, and uses LoginManagerTest.await to
 * wait until the 12-month box is checked. The price and the default choice are only ready after
 * that point. The assertions then read the latest toast, PayEndpoints.lastOrder() and the
 * activities the screen started.
 */
package com.cyvolio.cloud.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.stub.PayEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class XunleiVipPayActivityTest {

    /**
     * JUnit applies this rule around every test method, so each test runs as the demo account.
     */
    @Rule
    public final SignInRule signIn = new SignInRule("demo", "demo123");

    @Test
    public void buyingPlatinumThroughAlipayEndsCancelledAndUnpaid() {
        // The reset comes before the activity is built, so lastOrder() below can only be the order
        // this test places.
        PayEndpoints.reset();
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registers a package under the client's package name in Robolectric's package manager. A
        // lookup for that package then succeeds, and Robolectric discards the registration after
        // the test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);

        XunleiVipPayActivity activity = Robolectric.buildActivity(XunleiVipPayActivity.class).setup().get();
        assertEquals("开通迅雷白金会员", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        CheckBox year = activity.findViewById(R.id.twlve_btn);
        // The price is read only after await sees the 12-month box checked; reading count earlier
        // could give an empty or different price.
        LoginManagerTest.await(year::isChecked);
        assertEquals("￥149.0", ((TextView) activity.findViewById(R.id.count)).getText().toString());

        activity.findViewById(R.id.submit_order).performClick();
        // The toast appears asynchronously. String.valueOf turns a missing toast into "null", so
        // the polled comparison never throws.
        LoginManagerTest.await(() -> "您中途取消支付操作".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("您中途取消支付操作", ShadowToast.getTextOfLatestToast());
        // The order was placed for 12 months and is still unpaid after the cancel.
        assertEquals(12, PayEndpoints.lastOrder().months);
        assertFalse(PayEndpoints.lastOrder().paid);
        // the order handed to the client costs the year's quoted price
        assertTrue(StatsReporter.getInstance().getPendingEvents().stream()
                .anyMatch(e -> String.valueOf(e.values).contains("total_fee%3D%22149.00%22")));
        // After the cancel the screen neither finishes nor starts another activity.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePickedMonthIsWhiteOnADarkMark() {
        PayEndpoints.reset();
        XunleiVipPayActivity activity = Robolectric.buildActivity(XunleiVipPayActivity.class).setup().get();
        CheckBox year = activity.findViewById(R.id.twlve_btn);
        LoginManagerTest.await(year::isChecked);
        // getCurrent() returns the drawable the background's state list chose for the current
        // (checked) state. A null background leaves mark null, and the instanceof assertion then
        // fails instead of throwing.
        Drawable mark = year.getBackground() == null ? null : year.getBackground().getCurrent();
        assertTrue(mark instanceof GradientDrawable);
        // Luminance runs from 0 for black to 1 for white, so a value under 0.5 means a dark fill.
        assertTrue(Color.luminance(((GradientDrawable) mark).getColor().getDefaultColor()) < 0.5f);
        assertEquals(Color.WHITE, year.getCurrentTextColor());
    }

    @Test
    public void payingOnTheWebPageEndsCancelledForTheOrderMade() throws Exception {
        PayEndpoints.reset();
        XunleiVipPayActivity activity = Robolectric.buildActivity(XunleiVipPayActivity.class).setup().get();
        LoginManagerTest.await(((CheckBox) activity.findViewById(R.id.twlve_btn))::isChecked);
        // Choosing the web-page option before submitting sends the order to WebPayActivity instead
        // of the client.
        activity.findViewById(R.id.wap_layout).performClick();
        activity.findViewById(R.id.submit_order).performClick();
        // peek leaves the intent queued, so getNextStartedActivityForResult on the next line can
        // still take it.
        LoginManagerTest.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // Builds the web pay screen from the very intent the VIP screen started.
        WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class, page.intent).setup().get();

        // the pay page's link back, tapped
        String html = new String(new URL(page.intent.getStringExtra("html")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        WebView view = web.findViewById(R.id.web_view);
        // The link is the first href value in the page. Its start is indexOf("href=\"") plus those
        // 6 characters, and it ends at the first "\">". Passing it to the WebViewClient stands for
        // the user's tap.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                html.substring(html.indexOf("href=\"") + 6, html.indexOf("\">")));
        // Following the link back ends the web screen with result code 1001 and the id of the
        // order just made.
        assertEquals(1001, shadowOf(web).getResultCode());
        assertEquals(PayEndpoints.lastOrder().id, shadowOf(web).getResultIntent().getStringExtra("orderid"));
        // Delivers that result to the VIP screen as its activity result, which leads to the
        // failure toast checked next.
        shadowOf(activity).receiveResult(page.intent, 1001, shadowOf(web).getResultIntent());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(PayEndpoints.lastOrder().paid);
    }
}
