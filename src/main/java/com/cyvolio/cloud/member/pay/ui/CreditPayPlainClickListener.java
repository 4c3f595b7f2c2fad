/*
 * Dialog button handler that closes the alert and submits a credit payment by the activity's
 * selected month count instead of by days.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class CreditPayPlainClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    CreditPayPlainClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitCreditPay(activity.accountId, activity.selectedMonths);
    }
}
