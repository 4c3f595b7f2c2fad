package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The order by the Alipay client failed: it is made again. */
final class PayResultCode1ClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PayResultCode1ClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitSafePay(activity.accountId, activity.selectedMonths);
    }
}
