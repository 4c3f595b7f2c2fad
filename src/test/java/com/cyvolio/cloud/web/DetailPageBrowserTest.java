/*
 * Robolectric tests for the detail-page browser. Each test opens it with WebLauncher.open, builds
 * it from the intent that call started and drives it through the page's JsInterface bridge. One
 * test checks that the title and URL are shown and that a bridge download becomes a task in the
 * service held by DownloadServiceRule. Another checks that tasks created from page JSON reach the
 * signed-in member on the cloud stub. A third checks that the page's pay call reaches the pay
 * screens with the member's end date and monthly price. Tests that sign in destroy the activity
 * and log out in finally blocks.
 */
package com.cyvolio.cloud.web;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.member.pay.ui.PaymentOrderActivity;
import com.cyvolio.cloud.member.pay.ui.PaymentWayActivity;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.common.lixian.XLLixianUtil;
import com.cyvolio.stub.CloudEndpoints;
import com.cyvolio.stub.DownloadEndpoints;
import com.cyvolio.stub.LoginEndpoints;
import com.cyvolio.stub.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailPageBrowserTest {
    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    @Test
    public void showsThePageWithItsTitleAndDownloadsWhatThePageHandsOver() {
        WebLauncher.open(RuntimeEnvironment.getApplication(), "http://m.portal.example/detail/7.html", "影片详情");
        DetailPageBrowserActivity activity = Robolectric.buildActivity(DetailPageBrowserActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Runs what setup queued on the main looper before the title and the loaded URL are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("影片详情", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("http://m.portal.example/detail/7.html", shadowOf(activity.webView.getWebView()).getLastLoadedUrl());

        String url = DownloadEndpoints.addFile("episode7.mp4", new byte[1000]);
        JsInterface bridge = (JsInterface) shadowOf(activity.webView.getWebView()).getJavascriptInterface(JsInterface.NAME);
        // The bridge takes a JSON string with url and name. The download is confirmed with the
        // positive button of the alert it raises.
        bridge.download("{\"url\":\"" + url + "\",\"name\":\"episode7.mp4\"}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // taskTip names the file once the task has been added, and the service's first task must
        // carry the stub URL.
        waitFor(() -> "已添加下载：episode7.mp4".equals(activity.taskTip.text()));
        assertEquals(url, service.get().getAllTasks().get(0).mUrl);
    }

    /** The tasks a page makes of its JSON land in the signed-in member's 离线空间 (they went to no user's unless 离线空间 had been opened). */
    @Test
    public void thePagesTasksLandInTheMembersOfflineSpace() {
        // Clears the offline-space user as at app start, so the task can reach the member only
        // through the sign-in below.
        XLLixianUtil.getInstance().setUserInfo(0, ""); // as the app starts
        CloudEndpoints.reset();
        SignInRule vip = new SignInRule("vip", "vip123");
        vip.signIn();
        WebLauncher.open(RuntimeEnvironment.getApplication(), "http://m.portal.example/detail/8.html", "剧集");
        ActivityController<DetailPageBrowserActivity> page = Robolectric.buildActivity(DetailPageBrowserActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            JsInterface bridge = (JsInterface) shadowOf(page.get().webView.getWebView()).getJavascriptInterface(JsInterface.NAME);
            // createTasks takes url and taskName. The wait passes only when the cloud stub files
            // the task under the vip user's id.
            bridge.createTasks("{\"url\":\"" + DownloadEndpoints.addFile("episode8.mp4", new byte[1000]) + "\",\"taskName\":\"episode8.mp4\"}");
            waitFor(() -> CloudEndpoints.taskCount(vip.getUserId()) == 1);
        } finally {
            // Tearing down in finally keeps the signed-in state out of other tests even when the
            // wait fails.
            page.pause().stop().destroy();
            LoginManager.getInstance().logout();
        }
    }

    /**
     * The page's pay opens the pay screens in the member's style, as the user tab does: a monthly member who pays
     * no renewal renews up to his membership's end, and 在线支付's order screen loads its prices (they opened with
     * no style, and the order screen stayed under 正在加载… with 折合每月：价格获取失败).
     */
    @Test
    public void thePagesPayOpensThePayScreensInTheMembersStyle() {
        StubServer.start();
        LoginEndpoints.reset();
        // With payId 0 the vip account is the no-renewal case, and the order screen's date comes
        // from its membership end on the stub.
        LoginEndpoints.account("vip").payId = 0;
        new SignInRule("vip", "vip123").signIn();
        WebLauncher.open(RuntimeEnvironment.getApplication(), "http://m.portal.example/detail/10.html", "会员");
        ActivityController<DetailPageBrowserActivity> page = Robolectric.buildActivity(DetailPageBrowserActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            ((JsInterface) shadowOf(page.get().webView.getWebView()).getJavascriptInterface(JsInterface.NAME)).pay("year");
            shadowOf(Looper.getMainLooper()).idle();
            PaymentWayActivity way = Robolectric.buildActivity(PaymentWayActivity.class,
                    shadowOf(page.get()).getNextStartedActivity()).setup().get();
            way.findViewById(R.id.activationchoice_payway_rl).performClick();
            Intent order = shadowOf(way).getNextStartedActivity();
            // The order intent carries the membership end date in its nowdate extra.
            assertEquals("20991231", order.getStringExtra("nowdate"));
            TextView monthly = (TextView) Robolectric.buildActivity(PaymentOrderActivity.class, order).setup().get()
                    .findViewById(R.id.total_price_bottom_summary_right_tv);
            // The monthly figure appears only once the order screen has its prices from the stub,
            // so the test waits for the exact text.
            waitFor(() -> "折合每月：12.4".equals(monthly.getText().toString()));
        } finally {
            page.pause().stop().destroy();
            LoginManager.getInstance().logout();
            // Reset again so the changed payId does not carry over to later tests.
            LoginEndpoints.reset();
        }
    }
}
