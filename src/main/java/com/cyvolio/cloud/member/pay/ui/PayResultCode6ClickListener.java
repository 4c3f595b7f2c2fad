package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The order by credit card failed: it is made again. */
final class PayResultCode6ClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PayResultCode6ClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitCreditPay(activity.accountId, activity.selectedMonths);
    }
}
