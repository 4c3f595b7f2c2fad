/*
 * Secondary button of the network-error dialog: calls promote(false, null), which sends a new
 * request only for a logged-in user, then dismisses this dialog.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

/**
 * 网络错误重试监听器
 *
 */
final class NetworkErrorRetryListener implements DialogInterface.OnClickListener
{
    final PromotionDialog dialog;
    
    NetworkErrorRetryListener(PromotionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        HighSpeedPromotionManager.getInstance().promote(false, null);
        dialogInterface.dismiss();
    }
}
