/*
 * Dialog button handler that closes the rebuy dialog and creates an order, by remaining days and
 * extra days when payStyle is 0 and by selected months for every other style.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class RebuyPayClickListener implements android.content.DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    RebuyPayClickListener(RebuyMemberActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        RebuyMemberActivity.dismissDialog();
        if (activity.payStyle == 0) {
            activity.createOrderWithDays(activity.userId, activity.remainingDays, activity.extraDays);
        } else {
            activity.createOrder(activity.userId, activity.selectedMonths);
        }
    }
}
