package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The upgrade order by the Alipay client failed: it is made again. */
final class PayResultCode4ClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PayResultCode4ClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitSafePayWithMonths(activity.accountId, activity.days, activity.extraDays);
    }
}
