/*
 * Retry button handler used when upgrade info returns an error code: it closes the current dialog,
 * then calls requestPrice for userId with payCallback. It skips the pay-area and selector
 * disabling that loadUpgradeInfo does.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

import com.cyvolio.cloud.member.pay.price.PaymentRequest;

/**
 * 升级时没有取到数据
 */
final class UpgradeRetryListener implements DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    UpgradeRetryListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        PaymentRequest request = new PaymentRequest();
        request.requestPrice("" + activity.userId, activity.payCallback, activity.paymentOrder);
    }
}
