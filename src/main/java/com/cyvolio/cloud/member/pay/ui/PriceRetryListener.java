/*
 * Retry button handler after a failed price list: it closes the current dialog and sends a new
 * price request for userId, with payCallback as the callback. Unlike loadPriceList, it does not
 * disable the pay area or the selector first.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

import com.cyvolio.cloud.member.pay.price.PaymentRequest;

/**
 * 价格列表加载失败时重试
 */
final class PriceRetryListener implements DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    PriceRetryListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        PaymentRequest request = new PaymentRequest();
        request.requestPrice("" + activity.userId, activity.payCallback, activity.paymentOrder);
    }
}
