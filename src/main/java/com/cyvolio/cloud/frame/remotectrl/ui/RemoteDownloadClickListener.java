/*
 * Click handler that passes every click to RemoteDownloadActivity.handleBack, whichever view was
 * clicked.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

final class RemoteDownloadClickListener implements View.OnClickListener {
    final RemoteDownloadActivity activity;

    RemoteDownloadClickListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleBack();
    }
}
