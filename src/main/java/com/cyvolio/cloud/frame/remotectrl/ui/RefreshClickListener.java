/*
 * Refresh button handler that calls the activity's refreshState first and then reports the refresh
 * click with the current user id.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class RefreshClickListener implements View.OnClickListener {
    final RemoteDownloadActivity activity;

    RefreshClickListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.refreshState();
        StatReporter2.reportRefreshClick(LoginManager.getInstance().getUserId());
    }
}
