/*
 * Dialog button handler that closes the alert and submits a credit payment sized by the activity's
 * current days and extra days, which are read when the button is clicked rather than when the
 * listener is built.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class CreditConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    CreditConfirmClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitCreditPayWithMonths(activity.accountId, activity.days, activity.extraDays);
    }
}
