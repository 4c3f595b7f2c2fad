/*
 * Get-code button of the doubleEleven dialog: opens the eleven promotion page through the
 * application context, closes the dialog activity, then reports the click.
 */
package com.cyvolio.cloud.promotion;

import android.view.View;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.hwinfo.stat.StatReporter;

final class DoubleElevenGetCodeListener implements View.OnClickListener {

    final PromotionDialog dialog;

    DoubleElevenGetCodeListener(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        PromotionUtil.startElevenPromotionPage(dialog.activity.getApplicationContext());
        dialog.activity.dismissDialog();

        // The report carries "doubleEleven" as its source, while the trace uses "activationCode",
        // the same trace ActivationCodeGetListener sends.
        StatReporter2.reportTwoText(12002, "click_get_code", "doubleEleven");
        StatReporter.traceActivity("activationCode");
    }
}
