/*
 * Reports the activation-code cancel statistic (event 12002) when the dialog is cancelled, for
 * example with the back key; it dismisses nothing itself, because a cancelled Dialog is already
 * dismissed.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

/**
 * 激活弹窗被取消时上报
 *
 */
final class ActivationCancelListener implements DialogInterface.OnCancelListener {

    final PromotionDialog dialog;

    ActivationCancelListener(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        StatReporter2.reportTwoText(12002, "click_cancel_get", "activationCode");
    }
}
