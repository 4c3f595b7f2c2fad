/*
 * Dialog button handler that closes the payment alert and hides the loading view without starting
 * any new request.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class ReloadOrderClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    ReloadOrderClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.hideLoading();
    }
}
