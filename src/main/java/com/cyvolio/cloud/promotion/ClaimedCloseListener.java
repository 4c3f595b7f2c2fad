/*
 * Close action for the failure dialog shown for error code -2; it has the owning activity dismiss
 * the dialog.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

/**
 * 已领取关闭监听器
 *
 */
final class ClaimedCloseListener implements DialogInterface.OnClickListener
{
    final PromotionDialog dialog;
    
    ClaimedCloseListener(PromotionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        dialog.activity.dismissDialog();
    }
}
