/*
 * Main-thread handler that takes the raw payment result string from message.obj under what code 1
 * and turns it into UI outcomes. It first restores the screen (buttons, progress, wake and wifi
 * locks, exit and back). It then checks the string with OrderResultParser and reads its
 * resultStatus field. A status of 9000 refreshes user and VIP data and opens PaySuccessActivity,
 * 6001 and 4000 report a failure with a one-button dialog, and any parsing exception ends in the
 * generic pay-failed dialog.
 */
package com.cyvolio.cloud.member.pay.ui;

import com.cyvolio.cloud.R;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.pay.parser.OrderResultParser;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.DialogHelper;

final class PayResultHandler2 extends Handler {
    final PaymentOrderActivity activity;

    PayResultHandler2(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void handleMessage(Message message) {
        try {
            // The cast runs for every message, so obj must be a String or null; a failing cast is
            // caught by the outer catch and only printed.
            String result = (String) message.obj;
            switch (message.what) {
                case 1:
                    // Cleanup happens before any parsing so the screen is usable again whatever
                    // the outcome, including when parsing throws.
                    activity.enableButtons();
                    PaymentOrderActivity.dismissProgress();
                    activity.releaseWakeLock();
                    activity.releaseLockWifi();
                    activity.hideLoading();
                    PaymentOrderActivity.allowExit(activity);
                    PaymentOrderActivity.allowGoBack(activity);
                    try {
                        // A null or empty result skips parsing and shows pay_failed; the break
                        // leaves the switch, but super.handleMessage still runs.
                        if (result == null || "".equals(result)) {
                            String message2 = activity.getResources().getString(R.string.pay_failed);
                            activity.popupOneBtnDialog(message2, null);
                            break;
                        }
                        // The status lies between resultStatus={ and };memo=. For
                        // resultStatus={9000};memo=... with resultStatus= at index 0, start is 0 +
                        // 14 = 14 and end is 18, which gives 9000. If either marker is absent,
                        // substring throws and the inner catch shows pay_failed.
                        int resultStatusStartPos = result.indexOf("resultStatus=") + "resultStatus={".length();
                        int resultStatusEndPos = result.indexOf("};memo=");
                        String resultStatus = result.substring(resultStatusStartPos, resultStatusEndPos);
                        OrderResultParser orderResultParser = new OrderResultParser(result, activity);
                        // A check value of 1 takes precedence over the status: even 9000 then
                        // shows the unverified message instead of the success screen.
                        int ret = orderResultParser.check();
                        if (ret == 1) {
                            String message3 = activity.getResources().getString(R.string.pay_result_unverified);
                            activity.popupOneBtnDialog(message3, null);
                        } else if (resultStatus.equals("9000")) {
                            DialogHelper.reportPayResult(0, activity.getPaymentCode(), 0, activity.fromWhere);
                            StatReporter2.reportPayResult(0, activity.getPaymentCode(), 0, activity.payStyle);
                            DownloadService.setNeedRefresh(true);
                            LoginManager.getInstance().refreshUserInfo();
                            LoginManager.getInstance().refreshVipInfo();
                            LoginManager.getInstance();
                            LoginManager.notifyUserInfoChanged();
                            Intent intent = new Intent();
                            intent.putExtra("paystyle", activity.payStyle);
                            intent.putExtra("userName", LoginManager.getInstance().getUserName());
                            intent.putExtra("buytime", String.valueOf(activity.getMonthCount()));
                            intent.putExtra("payment_src", activity.fromWhere);
                            intent.putExtra("nowdate", activity.nowDate);
                            // The product name is the quoted subject value, taken from after
                            // &subject=" up to "&body=; for example, &subject="VIP"&body= yields
                            // VIP. A missing marker throws into the inner catch.
                            int propBeginIndex = result.indexOf("&subject=") + "&subject=\"".length();
                            int propEndindex = result.indexOf("\"&body=");
                            intent.putExtra("productname", result.substring(propBeginIndex, propEndindex));
                            intent.putExtra("accelerate_task_id", activity.accelerateTaskId);
                            intent.setClass(activity, PaySuccessActivity.class);
                            // Request code 2 identifies this launch when the success screen
                            // returns its result to the activity.
                            activity.startActivityForResult(intent, 2);
                        } else if (resultStatus.equals("6001") || resultStatus.equals("4000")) {
                            StatReporter2.reportPayResult(1, activity.getPaymentCode(), 0, activity.payStyle);
                            DialogHelper.reportPayResult(1, activity.getPaymentCode(), 0, activity.fromWhere);
                            // 4000 shows a fixed system-error text and 6001 shows pay_cancelled.
                            // Any other status that passes the check gets no dialog, although the
                            // screen was already restored.
                            String message4 = resultStatus.equals("4000") ? "系统异常" : activity.getResources().getString(R.string.pay_cancelled);
                            activity.popupOneBtnDialog(message4, null);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        String message5 = activity.getResources().getString(R.string.pay_failed);
                        activity.popupOneBtnDialog(message5, null);
                    }
                    break;
            }
            // Runs for every message, including what codes that the switch ignores.
            super.handleMessage(message);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
