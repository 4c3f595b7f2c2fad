/*
 * Retry action for the generic claim-failure dialog: it calls promote(false, null), which sends a
 * new request only for a logged-in user and otherwise just clears started, then dismisses this
 * dialog.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

/**
 * 领取失败重试监听器
 *
 */
final class ClaimFailedRetryListener implements DialogInterface.OnClickListener
{
    final PromotionDialog dialog;
    
    ClaimFailedRetryListener(PromotionDialog dialog)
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
