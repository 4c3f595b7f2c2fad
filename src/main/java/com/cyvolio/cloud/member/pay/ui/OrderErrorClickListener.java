package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The service refused the order: the choices are usable again for another try. */
final class OrderErrorClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    OrderErrorClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.hideLoading();
        activity.enableButtons();
    }
}
