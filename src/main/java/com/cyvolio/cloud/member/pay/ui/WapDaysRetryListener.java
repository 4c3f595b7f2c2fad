/*
 * Retry button handler for a failed days-based WAP order: it closes the current dialog and calls
 * payByWapWithDays with userId, remainingDays and extraDays, as they stand when clicked.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/**
 * 重试天数方式的WAP下单
 */
final class WapDaysRetryListener implements DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    WapDaysRetryListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        activity.payByWapWithDays(activity.userId, activity.remainingDays, activity.extraDays);
    }
}
