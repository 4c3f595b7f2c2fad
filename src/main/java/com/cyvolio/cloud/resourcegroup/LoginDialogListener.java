/*
 * Dialog button handler that closes the activity's dialog, starts login with the activity as both
 * context and second argument and code 10, and only then calls markPendingAdd.
 */
package com.cyvolio.cloud.resourcegroup;

import android.content.DialogInterface;

import com.cyvolio.cloud.member.login.LoginManager;

final class LoginDialogListener implements DialogInterface.OnClickListener {
    LoginDialogListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.dismissDialog();
        LoginManager.getInstance().login(this.activity, this.activity, 10);
        ResourceGroupActivity.markPendingAdd(this.activity);
    }

    final ResourceGroupActivity activity;
}
