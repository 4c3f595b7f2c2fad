package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The order by the Alipay web page failed: it is made again. */
final class PayResultCode2ClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PayResultCode2ClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.submitWapPay(activity.accountId, activity.selectedMonths);
    }
}
