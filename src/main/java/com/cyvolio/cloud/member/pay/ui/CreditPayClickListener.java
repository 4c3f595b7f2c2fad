/*
 * Dialog button handler that closes the alert and then calls submitSafePayWithMonths with the
 * activity's account id, days and extra days as they stand at click time.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class CreditPayClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    CreditPayClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitSafePayWithMonths(activity.accountId, activity.days, activity.extraDays);
    }
}
