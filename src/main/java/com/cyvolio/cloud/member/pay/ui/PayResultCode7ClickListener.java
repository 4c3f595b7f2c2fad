package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The upgrade order by credit card failed: it is made again. */
final class PayResultCode7ClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PayResultCode7ClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitCreditPayWithMonths(activity.accountId, activity.days, activity.extraDays);
    }
}
