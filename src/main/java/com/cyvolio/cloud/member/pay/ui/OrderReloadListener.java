/*
 * Retry button handler shown when the price list fails: it closes the current dialog and calls
 * loadPriceList, which disables the pay area before asking again.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/**
 * 重新加载价格列表
 */
final class OrderReloadListener implements DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    OrderReloadListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        activity.loadPriceList();
    }
}
