/*
 * Dialog button handler that closes the alert and resubmits a safe payment for the activity's
 * account and selected months, read when the button is pressed.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class PayAgainClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PayAgainClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitSafePay(activity.accountId, activity.selectedMonths);
    }
}
