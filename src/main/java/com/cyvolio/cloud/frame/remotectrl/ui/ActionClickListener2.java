package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.ProtocolStats;

final class ActionClickListener2 implements View.OnClickListener {
    final RemoteDownloadActivity activity;
    final String url;

    ActionClickListener2(RemoteDownloadActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        // Records the click, then dismisses the unbind popup and opens the rename dialog for this listener's url, in
        // that order.
        ProtocolStats.reportActionClick(LoginManager.getInstance().getUserId());
        RemoteDownloadActivity.dismissUnbindPopup(activity);
        RemoteDownloadActivity.showRenameDialog(activity, url);
    }
}
