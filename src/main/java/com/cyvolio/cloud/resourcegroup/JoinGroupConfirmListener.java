/*
 * Dialog click handler that, whatever button index it receives, dismisses the activity's dialog
 * and then calls performResourceOperation with operation code 1 for the activity's groupId.
 */
package com.cyvolio.cloud.resourcegroup;

import android.content.DialogInterface;

import com.cyvolio.cloud.member.login.LoginManager;

final class JoinGroupConfirmListener implements DialogInterface.OnClickListener {
    final ResourceGroupActivity activity;

    JoinGroupConfirmListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.dismissDialog();
        ResourceGroupActivity resourceGroupActivity = this.activity;
        // groupId is read when the click happens, so it is the activity's current group.
        long groupId = this.activity.groupId;
        LoginManager.getInstance().getUserId();
        ResourceGroupActivity.performResourceOperation(resourceGroupActivity, groupId, 1);
    }
}
