/*
 * Dialog button handler that closes the alert and resubmits the payment through the channel
 * recorded in the activity's payWay, choosing a days-based or month-based call from payStyle.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class PayMethodClickListener implements android.content.DialogInterface.OnClickListener {
    final PaymentOrderActivity activity;

    PayMethodClickListener(PaymentOrderActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PaymentOrderActivity.dismissAlert();
        // Calling equals on the literal means a null payWay simply matches neither branch; any
        // value other than credit or wap submits nothing after the alert closes.
        if ("credit".equals(activity.payWay)) {
            // payStyle 0 sizes the order by days plus extra days; every other style uses the
            // selected month count.
            if (activity.payStyle == 0) {
                activity.submitCreditPayWithMonths(activity.accountId, activity.days, activity.extraDays);
            } else {
                activity.submitCreditPay(activity.accountId, activity.selectedMonths);
            }
        } else if ("wap".equals(activity.payWay)) {
            if (activity.payStyle == 0) {
                activity.submitWapPayWithMonths(activity.accountId, activity.days, activity.extraDays);
            } else {
                activity.submitWapPay(activity.accountId, activity.selectedMonths);
            }
        }
    }
}
