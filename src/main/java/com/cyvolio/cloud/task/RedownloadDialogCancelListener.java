/*
 * On cancel, this dismisses the redownload dialog and nulls mRedownloadDialog so the fragment
 * holds no stale dialog. Nothing happens when the field is already null.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;

final class RedownloadDialogCancelListener
        implements DialogInterface.OnCancelListener {
    private final DownloadListFragment fragment;

    RedownloadDialogCancelListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (fragment.mRedownloadDialog != null) {
            fragment.mRedownloadDialog.dismiss();
            fragment.mRedownloadDialog = null;
        }
    }
}
