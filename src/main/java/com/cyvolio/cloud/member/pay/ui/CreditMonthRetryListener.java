/*
 * Retry button handler for a failed credit order: it closes the current dialog and calls
 * payByCredit again with the activity's userId and selectedMonths, as they stand when clicked.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/**
 * credit方式下单
 */
final class CreditMonthRetryListener implements DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    CreditMonthRetryListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        activity.payByCredit(activity.userId, activity.selectedMonths);
    }
}
