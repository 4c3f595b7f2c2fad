/*
 * Dialog button handler that closes the alert and, for pay types 0 and 8 only, reloads the pay
 * info; any other type just closes the alert.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/**
 * 对话框按钮监听
 */
final class DialogCloseRetryListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    /**
     * Pay type code fixed at construction; only 0 and 8 trigger a reload on click.
     */
    final int payType;

    DialogCloseRetryListener(PaymentOrderActivity activity, int payType) {
    	this.activity = activity;
        this.payType = payType;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        if (payType == 0) {
            activity.loadPayInfo();
        } else if (payType == 8) {
            activity.loadPayInfo();
        }
    }
}
