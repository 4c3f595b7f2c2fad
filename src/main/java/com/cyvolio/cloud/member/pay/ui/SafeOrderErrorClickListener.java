package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The Alipay client order was refused: it is made again. */
final class SafeOrderErrorClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    SafeOrderErrorClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        if (activity.payStyle == 0) {
            activity.submitSafePayWithMonths(activity.accountId, activity.days, activity.extraDays);
        } else {
            activity.submitSafePay(activity.accountId, activity.selectedMonths);
        }
    }
}
