/*
 * Confirm handler of the dialog that starts the high-speed promotion flow through the shared
 * HighSpeedPromotionManager, passing true and the dialog's host activity.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final PromotionDialog dialog;

    ConfirmClickListener(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        HighSpeedPromotionManager.getInstance().promote(true, dialog.activity);
    }
}
