/*
 * Reports a press of a promotion dialog's cancel button to the statistics, under the promotion's
 * number and the label "cancel".
 */
package com.cyvolio.cloud.util;

import android.content.DialogInterface;

import com.cyvolio.cloud.model.protocol.report.StatReporter;

/** The promotion dialog's cancel button: counted by promotion. */
final class PromotionCancelListener implements DialogInterface.OnClickListener {
    final ImageButtonDialogActivity activity;
    final int promotion;

    PromotionCancelListener(ImageButtonDialogActivity activity, int promotion) {
        this.activity = activity;
        this.promotion = promotion;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StatReporter.reportPromotionDialogClick(promotion, "cancel");
    }
}
