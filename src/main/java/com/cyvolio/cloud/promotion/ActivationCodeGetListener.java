/*
 * Handles the get-code button of the activation-code dialog: it opens the promotion code page,
 * closes the dialog activity, then records the click.
 */
package com.cyvolio.cloud.promotion;

import android.view.View;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.hwinfo.stat.StatReporter;

/**
 * 领取激活码
 */
final class ActivationCodeGetListener implements View.OnClickListener {

    final PromotionDialog dialog;

    ActivationCodeGetListener(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The application context is used so the page launch does not depend on the activity that
        // dismissDialog finishes next.
        PromotionUtil.openPromotionCodePage(dialog.activity.getApplicationContext());
        dialog.activity.dismissDialog();

        // Reports event 12002 with an action and a source label, then traces the same source.
        StatReporter2.reportTwoText(12002, "click_get_code", "activationCode");
        StatReporter.traceActivity("activationCode");
    }
}
