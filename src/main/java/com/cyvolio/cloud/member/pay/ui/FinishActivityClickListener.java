/*
 * Dialog button handler that closes the alert and then finishes the payment order activity,
 * leaving the screen.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class FinishActivityClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    FinishActivityClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.finish();
    }
}
