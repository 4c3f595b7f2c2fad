/*
 * Dialog confirm handler that closes the confirm dialog and then passes the download id it was
 * built with to handleConfirmed.
 */
package com.cyvolio.cloud.web;

import android.content.DialogInterface;

final class DetailConfirmClickListener implements DialogInterface.OnClickListener {
    final DetailPageBrowserActivity activity;
    /**
     * Set once in the constructor, so each listener carries exactly one id.
     */
    final long downloadId;

    DetailConfirmClickListener(DetailPageBrowserActivity detailPageBrowserActivity, long dwId) {
        this.activity = detailPageBrowserActivity;
        this.downloadId = dwId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.hideConfirmDialog();
        activity.handleConfirmed(downloadId);
    }
}
