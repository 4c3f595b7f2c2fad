/*
 * Cancel button of the doubleEleven dialog: closes the dialog activity, then reports event 12002
 * with the "click_cancel_get" action, the same one DoubleElevenDismissListener sends.
 */
package com.cyvolio.cloud.promotion;

import android.view.View;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class DoubleElevenCancelListener implements View.OnClickListener {

    final PromotionDialog dialog;

    DoubleElevenCancelListener(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.activity.dismissDialog();
        StatReporter2.reportTwoText(12002, "click_cancel_get", "doubleEleven");
    }
}
