/*
 * Positive-button handler of the resource delete dialog: it closes the activity's dialog, asks the
 * activity to delete the item, then stores the item as selectedResource.
 */
package com.cyvolio.cloud.resourcegroup;

import android.content.DialogInterface;

import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    ConfirmDialogListener(ResourceGroupActivity activity, ResourceInfo item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.dismissDialog();
        ResourceGroupActivity.requestDeleteResource(this.activity, this.item);
        // Assigned after the delete request call, so during requestDeleteResource the field still
        // holds the earlier item.
        this.activity.selectedResource = this.item;
    }

    final ResourceInfo item;

    final ResourceGroupActivity activity;
}
