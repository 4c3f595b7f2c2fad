package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The upgrade price could not be read: the prices are read again. */
final class PayResultCode3ClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PayResultCode3ClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.loadPayInfo();
    }
}
