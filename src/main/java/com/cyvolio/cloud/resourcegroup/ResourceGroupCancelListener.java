/*
 * When the dialog is cancelled, asks the activity to close it through dismissDialog, the same call
 * the dialog button handlers make first.
 */
package com.cyvolio.cloud.resourcegroup;

import android.content.DialogInterface;

final class ResourceGroupCancelListener implements DialogInterface.OnCancelListener {
    ResourceGroupCancelListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.dismissDialog();
    }

    final ResourceGroupActivity activity;
}
