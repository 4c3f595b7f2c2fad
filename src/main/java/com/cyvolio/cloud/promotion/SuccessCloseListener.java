/*
 * Primary close button of the success dialog (type 4); it dismisses through the owning activity
 * without opening anything else.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

/**
 * 成功关闭监听器
 *
 */
final class SuccessCloseListener implements DialogInterface.OnClickListener
{
    final PromotionDialog dialog;
    
    SuccessCloseListener(PromotionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        dialog.activity.dismissDialog();
    }
}
