/*
 * Reports the doubleEleven cancel event when the dialog is cancelled, for example by back or by an
 * outside touch; Android's dismiss() does not fire onCancel, so the cancel button's path reports
 * only once.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class DoubleElevenDismissListener implements DialogInterface.OnCancelListener {

    final PromotionDialog dialog;

    DoubleElevenDismissListener(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        StatReporter2.reportTwoText(12002, "click_cancel_get", "doubleEleven");
    }
}
