/*
 * Handles a click on the bind-PC menu entry. It closes the activity's menu popup, reports the
 * click with the current user id, then starts BindPcXLActivity from the activity.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.ProtocolStats;

final class BindPcClickListener implements View.OnClickListener {
    final RemoteDownloadActivity activity;

    BindPcClickListener(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RemoteDownloadActivity.dismissMenuPopup(activity);
        ProtocolStats.reportBindPcClick(LoginManager.getInstance().getUserId());
        Intent intent = new Intent(activity, BindPcXLActivity.class);
        activity.startActivity(intent);
    }
}
