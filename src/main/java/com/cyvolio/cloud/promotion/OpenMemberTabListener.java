/*
 * Details button of the success dialog: calls MainTabActivity.start with the dialog's activity and
 * the key "user", then dismisses this dialog.
 */
package com.cyvolio.cloud.promotion;

import android.content.DialogInterface;

import com.cyvolio.cloud.frame.MainTabActivity;

/**
 * 点击查看详情时，打开用户页面
 *
 */
final class OpenMemberTabListener implements DialogInterface.OnClickListener {
    final PromotionDialog dialog;

    OpenMemberTabListener(PromotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainTabActivity.start(dialog.activity, "user", null);
        dialogInterface.dismiss();
    }
}
