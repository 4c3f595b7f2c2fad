/*
 * Dialog button handler that closes the alert and re-requests the price for the account, choosing
 * the request by payStyle: 1 calls requestPrice, 3 calls requestPriceNoVas, and any other style
 * sends nothing. Results go to the activity's payCallback.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

import com.cyvolio.cloud.member.pay.price.PaymentRequest;

final class QueryOrderClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    QueryOrderClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        if (activity.payStyle == 1) {
            // Built with true here, unlike QueryOrderRetryClickListener, which uses the
            // no-argument constructor.
            PaymentRequest paymentRequest = new PaymentRequest(true);
            paymentRequest.requestPrice(String.valueOf(activity.accountId), activity.payCallback,
                    activity.activityRef.get());
        } else if (activity.payStyle == 3) {
            PaymentRequest paymentRequest = new PaymentRequest(true);
            paymentRequest.requestPriceNoVas(String.valueOf(activity.accountId), activity.payCallback,
                    activity.activityRef.get());
        }
    }
}
