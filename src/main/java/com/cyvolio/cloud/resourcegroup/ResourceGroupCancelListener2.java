package com.cyvolio.cloud.resourcegroup;

import android.content.DialogInterface;

/**
 * Cancelling the dialog only dismisses it; unlike the click listener, no request is sent.
 */
final class ResourceGroupCancelListener2 implements DialogInterface.OnCancelListener {
    final ResourceGroupActivity activity;

    ResourceGroupCancelListener2(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.dismissDialog();
    }
}
