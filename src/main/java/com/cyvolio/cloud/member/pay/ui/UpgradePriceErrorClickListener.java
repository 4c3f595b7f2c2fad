package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The upgrade quote could not be read: it is read again. */
final class UpgradePriceErrorClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    UpgradePriceErrorClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.loadPayInfo();
    }
}
