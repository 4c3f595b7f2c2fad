package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The month prices could not be read: they are read again. */
final class PriceErrorClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PriceErrorClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.loadPayInfo();
    }
}
