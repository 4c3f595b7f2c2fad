/*
 * Checks that the offline-speedup offer on a task's detail page quotes the prices the pay service
 * returns to a signed-in non-member. The test first clears PayManager's process-wide price state
 * and signs in. It takes request turning null again as the price reply having arrived. It then
 * adds a URL task from the download stub, opens that task's detail page, taps the start button and
 * reads the text of the latest confirm dialog, where the expected 12 and 15 per month must come
 * from that reply.
 */
package com.cyvolio.cloud.member.pay.price;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.SignInRule;
import com.cyvolio.cloud.task.DownloadServiceRule;
import com.cyvolio.cloud.task.TaskDetailActivity;
import com.cyvolio.stub.DownloadEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Rule
    public final DownloadServiceRule service = new DownloadServiceRule();

    /** 我的下载 -> 下载详情 -> 离线加速, signed in without 白金会员: the offer reads the pay service's prices (it read --). */
    @Test
    public void theOfferToANonMemberReadsThePayServicesPrices() {
        PayManager prices = PayManager.getInstance();
        // the prices are process-wide: as at the program's start, none asked or known
        prices.request = null;
        // With both prices at zero and the flag cleared, any figure the dialog shows can only come
        // from the reply that follows this sign-in, not from state an earlier test left behind.
        prices.monthPrice = prices.disMonthPrice = 0;
        prices.flagOn = false;
        new SignInRule("demo", "demo123").signIn();
        waitFor(() -> prices.request == null); // any price asked for has come
        service.get().createUrlTask(null, DownloadEndpoints.addFile("offer.mp4", new byte[50_000]), 0, null, null, false, 3,
                null, 0, null, new Handler(Looper.getMainLooper()));
        // The detail page is opened by task id, so the task must be in the list first; waiting
        // covers creation finishing after createUrlTask returns.
        waitFor(() -> !service.get().getAllTasks().isEmpty());
        ActivityController<TaskDetailActivity> detail = Robolectric.buildActivity(TaskDetailActivity.class,
                new Intent().putExtra("task_id", service.get().getAllTasks().get(0).mTaskId)).setup();
        try {
            detail.get().findViewById(R.id.lixian_panel_btn_start).performClick();
            assertEquals("你未开通白金会员\n开通即享受离线空间加速。\n促销期间折扣优惠：12元/月 (原价15元/月)",
                    ((ConfirmDialog) ShadowDialog.getLatestDialog()).getContentText().toString());
        } finally {
            // Runs even when the assertion fails, because the page and LoginManager's sign-in
            // would otherwise outlive this test and reach the next one.
            detail.pause().stop().destroy();
            LoginManager.getInstance().logout();
        }
    }
}
