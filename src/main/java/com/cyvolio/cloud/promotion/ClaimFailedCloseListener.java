/*
 * Close action for the generic claim-failure dialog, shown for any error code other than -1, -2 or
 * -99; it asks the owning activity to dismiss its dialog and ignores which.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

/**
 * 领取失败关闭监听器
 *
 */
final class ClaimFailedCloseListener implements DialogInterface.OnClickListener
{
    final PromotionDialog dialog;
    
    ClaimFailedCloseListener(PromotionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        dialog.activity.dismissDialog();
    }
}
