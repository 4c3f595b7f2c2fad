/*
 * Retry button handler for a failed days-based order: it closes the current dialog and calls
 * createOrderWithDays again with userId, remainingDays and extraDays, as they stand when clicked.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/**
 * 创建天数方式首单
 */
final class DaysOrderRetryListener implements DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    DaysOrderRetryListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        activity.createOrderWithDays(activity.userId, activity.remainingDays, activity.extraDays);
    }
}
