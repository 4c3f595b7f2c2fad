/*
 * Dialog button handler that closes the alert and always re-requests the price through
 * requestPrice, whatever the payStyle, delivering the result to the activity's payCallback.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

import com.cyvolio.cloud.member.pay.price.PaymentRequest;

final class QueryOrderRetryClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    QueryOrderRetryClickListener(PaymentOrderActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        // No-argument constructor, unlike the true flag used by QueryOrderClickListener.
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.requestPrice(String.valueOf(activity.accountId), activity.payCallback,
                activity.activityRef.get());
    }
}
