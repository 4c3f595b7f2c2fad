/*
 * Primary button of the network-error dialog (error code -99): closes it through the owning
 * activity without retrying.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

/**
 * 网络错误关闭监听器
 *
 */
final class NetworkErrorCloseListener implements DialogInterface.OnClickListener
{
    final PromotionDialog dialog;
    
    NetworkErrorCloseListener(PromotionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        dialog.activity.dismissDialog();
    }
}
