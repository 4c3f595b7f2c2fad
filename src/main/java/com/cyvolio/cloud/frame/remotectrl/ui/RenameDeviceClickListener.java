package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.ProtocolStats;

final class RenameDeviceClickListener implements View.OnClickListener {
    final RemoteDownloadActivity activity;
    final String peerId;

    RenameDeviceClickListener(RemoteDownloadActivity activity, String peerId) {
        this.activity = activity;
        this.peerId = peerId;
    }

    @Override
    public final void onClick(View v) {
        // Records the click, then dismisses the unbind popup and opens the rename dialog for this listener's device, in
        // that order.
        ProtocolStats.reportActionClick(LoginManager.getInstance().getUserId());
        RemoteDownloadActivity.dismissUnbindPopup(activity);
        RemoteDownloadActivity.showRenameDialog(activity, peerId);
    }
}
