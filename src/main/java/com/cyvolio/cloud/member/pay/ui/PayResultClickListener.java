package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/** The prices (request 0, or 8 for a non-member) could not be read: they are read again. */
final class PayResultClickListener implements DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;
    final int code;

    PayResultClickListener(PaymentOrderActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        activity.loadPayInfo();
    }
}
