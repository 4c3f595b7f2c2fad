/*
 * Dialog button handler that closes the alert and submits a WAP payment for the account and the
 * activity's selected month count.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class WapPayClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    WapPayClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitWapPay(activity.accountId, activity.selectedMonths);
    }
}
