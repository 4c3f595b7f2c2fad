/*
 * Login status listener for RemoteDownloadActivity. It reacts to a status change only by building
 * a text with the event and error code, and changes no activity state.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.member.login.StatusListener;

final class LoginEventListener implements StatusListener {
    final RemoteDownloadActivity activity;

    LoginEventListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onStatusChanged(int event, int errCode) {
        String tag = RemoteDownloadActivity.TAG;
        new StringBuilder().append(RemoteDownloadActivity.TAG).append(" : onLoginCompleted , event = ")
            .append(event).append(" , errCode = ").append(errCode);
    }
}
