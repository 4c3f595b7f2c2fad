/*
 * When the dialog is cancelled, dismisses the fragment's progress dialog if one exists and then
 * calls clearProgressDialog; when the field is null, nothing happens.
 */
package com.cyvolio.cloud.resourcegroup;

import android.content.DialogInterface;

final class GroupListCancelListener implements DialogInterface.OnCancelListener {
    GroupListCancelListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.fragment.progressDialog != null) {
            this.fragment.progressDialog.dismiss();
            GroupListFragment.clearProgressDialog(this.fragment);
        }
    }

    final GroupListFragment fragment;
}
