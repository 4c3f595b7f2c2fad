/*
 * Close action for the failure dialog shown for error code -1, whose message says the event has
 * ended; it dismisses through the owning activity.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

/**
 * 过期关闭点击监听
 *
 */
final class ExpiredCloseListener implements DialogInterface.OnClickListener {
    final PromotionDialog dialog;

    ExpiredCloseListener(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.activity.dismissDialog();
    }
}
