/*
 * Dialog button handler that closes the payment alert through the activity's static helper and
 * then asks the activity to query the credit account again.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class CancelPayClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    CancelPayClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.queryCreditAccount();
    }
}
