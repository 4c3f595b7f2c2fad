/*
 * Dialog button handler that closes the alert and submits a WAP payment sized by the activity's
 * days and extra days rather than by months.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class WapPayPriceClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    WapPayPriceClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitWapPayWithMonths(activity.accountId, activity.days, activity.extraDays);
    }
}
