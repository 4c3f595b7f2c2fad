/*
 * Retry button handler for a rejected order: it closes the current dialog and sends the order
 * again through the channel named by payWay. When payStyle is GO_UPGRADE it uses the days-based
 * request, and otherwise the month-based one.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class PayMethodRetryListener implements DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    PayMethodRetryListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        // payWay is compared by value. Any value other than "credit" or "wap" leaves only the
        // dismissal, so no new request is sent.
        if ("credit".equals(activity.payWay)) {
            if (activity.payStyle == RebuyMemberActivity.GO_UPGRADE) {
                activity.payByCreditWithDays(activity.userId, activity.remainingDays, activity.extraDays);
            } else {
                activity.payByCredit(activity.userId, activity.selectedMonths);
            }
        } else if ("wap".equals(activity.payWay)) {
            if (activity.payStyle == RebuyMemberActivity.GO_UPGRADE) {
                activity.payByWapWithDays(activity.userId, activity.remainingDays, activity.extraDays);
            } else {
                activity.payByWap(activity.userId, activity.selectedMonths);
            }
        }
    }
}
