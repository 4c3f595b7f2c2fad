package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class PayRetryClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PayRetryClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    /**
     * Retries the payment. payStyle 0 uses days plus extraDays, and any other style uses
     * selectedMonths.
     */
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        if (activity.payStyle == 0) {
            activity.submitSafePayWithMonths(activity.accountId, activity.days, activity.extraDays);
        } else {
            activity.submitSafePay(activity.accountId, activity.selectedMonths);
        }
    }
}
