/*
 * Exercises PromotionCodeActivity through the values PromotionUtil stores and the stub promotion
 * server. A stored code is shown with its prefix and period, then shared to WeChat. An empty code
 * makes the page ask the server for one, and a campaign that has ended or a failed request shows a
 * status text. The WeChat check installs a package with SDK metadata into the shadow package
 * manager and reads the requests recorded by WXApiStandIn.sent().
 */
package com.cyvolio.cloud.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.LoginManagerTest;
import com.cyvolio.cloud.share.WeiboShareActivity;
import com.cyvolio.stub.PromotionEndpoints;
import com.cyvolio.stub.StubServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The activation-code promotion opens on its stored code, which is shared to a WeChat friend. */
@RunWith(RobolectricTestRunner.class)
public class PromotionCodeActivityTest {

    @Test
    public void showsTheStoredCodeAndSharesIt() {
        // The promotion is marked joined before the page opens, and openPromotionPage must then
        // start PromotionCodeActivity.
        PromotionUtil.setPromotionJoined(PromotionUtil.PromotionType.activation_code);
        PromotionUtil.saveActivationCode("ABCD-1234");
        PromotionUtil.saveActivationCodeType(1);
        PromotionUtil.saveActivationCodePrefix("会员激活码");
        PromotionUtil.saveActivationCodePeriod("2027-01-01");

        // A plain Activity makes the call so that the started intent can be read from its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionUtil.openPromotionPage(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PromotionCodeActivity.class.getName(), intent.getComponent().getClassName());
        PromotionCodeActivity page = Robolectric.buildActivity(PromotionCodeActivity.class, intent).setup().get();

        // The title joins the saved prefix and code with a colon, and the description puts the
        // saved period after 有效期至.
        assertEquals("会员激活码:ABCD-1234", ((TextView) page.findViewById(R.id.lib_list_item_title)).getText().toString());
        assertEquals("有效期至2027-01-01", ((TextView) page.findViewById(R.id.promotion_center_code_desc)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.promotion_center_content_layout).getVisibility());

        installWechat();
        // Clearing first means the count of one comes from this click alone.
        WXApiStandIn.clearSent();
        page.findViewById(R.id.popup_wechat_layout).performClick();
        assertEquals(1, WXApiStandIn.sent().size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.sent().get(0);
        // The shared message is a WXTextObject whose text must equal the default title string.
        assertEquals(page.getString(R.string.code_notify_ps_default_title), ((WXTextObject) req.message.mediaObject).text);
    }

    @Test
    public void withoutAStoredCodeTheServerHandsOneOut() {
        StubServer.start();
        PromotionEndpoints.reset();
        // The stub campaign sets the prefix and period the page must show; the stored code is
        // emptied so the page asks the server for one.
        PromotionEndpoints.startCodeCampaign("双十一激活码", 1, "2027-06-30");
        PromotionUtil.saveActivationCode("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionCodeActivity.class)
                .putExtra("key_promotion_type", 2);
        PromotionCodeActivity page = Robolectric.buildActivity(PromotionCodeActivity.class, intent).setup().get();
        TextView title = (TextView) page.findViewById(R.id.lib_list_item_title);
        // The code arrives over the network, so the test waits until the title starts with the
        // campaign's prefix.
        LoginManagerTest.await(() -> title.getText().toString().startsWith("双十一激活码:"));

        // The page stores the code it received, so the stored value must match the title; codes
        // from the stub are expected to be eight characters long.
        String code = PromotionUtil.loadActivationCode();
        assertEquals("双十一激活码:" + code, title.getText().toString());
        assertEquals(8, code.length());
        assertEquals("有效期至2027-06-30", ((TextView) page.findViewById(R.id.promotion_center_code_desc)).getText().toString());
    }

    /** A sign-out told to the listener of 去激活's sign-in (event 8, code 0) opens no activation page. */
    @Test
    public void aSignOutOpensNoActivationPage() {
        // Built without an intent, so the page gets no promotion type extra.
        PromotionCodeActivity page = Robolectric.buildActivity(PromotionCodeActivity.class).setup().get();
        // onStatusChanged is called directly, so only the listener is tested; no real sign-in or
        // sign-out runs.
        new ActivationLoginCallback(new PromotionClickListener(page)).onStatusChanged(LoginManager.EVENT_KICKED, 0);
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** 分享 opens the panel of further targets (the app stopped), and its 新浪微博 opens the Weibo share with the text. */
    @Test
    public void theShareButtonOpensThePanelAndWeiboSharesTheCode() {
        PromotionUtil.saveActivationCode("ABCD-1234");
        PromotionUtil.saveActivationCodeType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionCodeActivity.class)
                .putExtra("key_promotion_type", 2);
        ActivityController<PromotionCodeActivity> page = Robolectric.buildActivity(PromotionCodeActivity.class, intent).setup();
        // sharePopup is read from the activity so the Weibo item can be reached inside its content
        // view.
        page.get().findViewById(R.id.promotion_center_share).performClick();
        assertTrue(page.get().sharePopup.isShowing());

        page.get().sharePopup.getContentView().findViewById(R.id.task_detail_share_sina_weibo).performClick();
        Intent weibo = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals(page.get().getShareText(), weibo.getStringExtra("content"));
        // The controller is kept so the page can be taken through pause, stop and destroy at the
        // end of the test.
        page.pause().stop().destroy();
    }

    /** No code handed out says so (it read 领取成功 / 激活码已发放), and a failed ask asks to retry (it read 激活码已领完). */
    @Test
    public void withoutACodeThePageSaysWhy() {
        StubServer.start();
        PromotionEndpoints.reset();
        // With no stored code and the endpoints reset, no campaign was started, so the page must
        // report that the campaign is over.
        PromotionUtil.saveActivationCode("");
        assertEquals("活动已结束 激活码已领完", status());
        // This route answers get_member with 500 to reach the failed-request message; finally
        // registers PromotionEndpoints again even when the assertion fails.
        StubServer.route("verify.m.assistant.example", 80, "/cgi-bin/get_member", r -> StubServer.Response.text(500, ""));
        try {
            assertEquals("领取未成功 领取请求失败，请重试", status());
        } finally {
            PromotionEndpoints.register();
        }
    }

    /** Opens the code page, waits for its status and returns its title and message. */
    private static String status() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionCodeActivity.class)
                .putExtra("key_promotion_type", 2);
        ActivityController<PromotionCodeActivity> page = Robolectric.buildActivity(PromotionCodeActivity.class, intent).setup();
        // The status layout becomes visible once an answer has come, and its title and message are
        // joined with a space.
        LoginManagerTest.await(() -> page.get().findViewById(R.id.status_content_layout).getVisibility() == View.VISIBLE);
        String shown = ((TextView) page.get().findViewById(R.id.status_title_text)).getText() + " "
                + ((TextView) page.get().findViewById(R.id.status_message_text)).getText();
        // Each call tears its page down, so calling it twice in one test leaves no earlier page
        // running.
        page.pause().stop().destroy();
        return shown;
    }

    private static void installWechat() {
        PackageInfo info = new PackageInfo();
        // The package name goes on both the PackageInfo and its applicationInfo, and the metadata
        // holds the SDK version under WXApiStandIn.SDK_VERSION_KEY; the package is then installed
        // in the shadow package manager.
        info.packageName = WXApiStandIn.WECHAT_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WXApiStandIn.WECHAT_PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt(WXApiStandIn.SDK_VERSION_KEY, 0x21020002);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
