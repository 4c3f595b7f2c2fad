/*
 * Dismiss listener that passes the dialog's host activity to DialogDismissListener and leaves the
 * handling to it; the onDismiss parameter named dialog shadows the field.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

/**
 * 弹窗消失事件
 */
final class PromotionDismissDialog extends DialogDismissListener {

    final PromotionDialog dialog;

    PromotionDismissDialog(PromotionDialog dialog) {
        super(dialog.activity);
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
