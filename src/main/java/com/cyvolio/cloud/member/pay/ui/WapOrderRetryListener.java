/*
 * Retry button handler for a failed month-based WAP order: it closes the current dialog and calls
 * payByWap again with the activity's userId and selectedMonths.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/**
 * WAP方式拿不到订单
 */
final class WapOrderRetryListener implements DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    WapOrderRetryListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        activity.payByWap(activity.userId, activity.selectedMonths);
    }
}
