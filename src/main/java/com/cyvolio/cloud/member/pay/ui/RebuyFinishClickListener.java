/*
 * Dialog button handler that closes the rebuy dialog and then finishes the rebuy activity.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.DialogInterface;

final class RebuyFinishClickListener implements android.content.DialogInterface.OnClickListener {
    final RebuyMemberActivity activity;

    RebuyFinishClickListener(RebuyMemberActivity activity) {
    	this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        RebuyMemberActivity.dismissDialog();
        activity.finish();
    }
}
