/*
 * Retry button handler for a failed first order: it closes the current dialog, then calls
 * createOrder again with the activity's userId and selectedMonths.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/**
 * 创建首单
 */
final class CreateOrderRetryListener implements DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    CreateOrderRetryListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        activity.createOrder(activity.userId, activity.selectedMonths);
    }
}
