/*
 * Click listener that asks the owning RemoteDownloadActivity to re-read its state through
 * refreshState, with no other side effects.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final RemoteDownloadActivity activity;

    ActionClickListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.refreshState();
    }
}
