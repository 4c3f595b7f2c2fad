/*
 * Dialog button handler that closes the rebuy dialog and hides the loading view, leaving the user
 * on the rebuy screen without paying.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class RebuyLaterClickListener implements android.content.DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    RebuyLaterClickListener(RebuyMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RebuyMemberActivity.dismissDialog();
        activity.hideLoading();
    }
}
