/*
 * Dialog button handler for the rebuy screen that closes its dialog and pays by credit for the
 * user's remaining days plus extra days.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class RebuyConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    RebuyConfirmClickListener(RebuyMemberActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        RebuyMemberActivity.dismissDialog();
        activity.payByCreditWithDays(activity.userId, activity.remainingDays, activity.extraDays);
    }
}
