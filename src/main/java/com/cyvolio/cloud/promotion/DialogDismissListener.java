/*
 * When a promotion dialog is dismissed, calls the owning activity's dismissDialog; PromotionDialog
 * attaches it to dialog types 1, 2 and 5.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

/**
 * 提示关闭监听器
 *
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final PromotionDialogActivity activity;

    DialogDismissListener(PromotionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.dismissDialog();
    }
}
