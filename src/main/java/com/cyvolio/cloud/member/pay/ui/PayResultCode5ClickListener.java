package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The upgrade order by the Alipay web page failed: it is made again. */
final class PayResultCode5ClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PayResultCode5ClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitWapPayWithMonths(activity.accountId, activity.days, activity.extraDays);
    }
}
