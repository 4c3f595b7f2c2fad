/*
 * Retry button handler after the upgrade-info query fails: it closes the current dialog and calls
 * loadUpgradeInfo, which disables the pay area and selector before asking again.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

/**
 * 升级订单无法查询
 */
final class UpgradeQueryRetryListener implements DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    UpgradeQueryRetryListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        activity.loadUpgradeInfo();
    }
}
