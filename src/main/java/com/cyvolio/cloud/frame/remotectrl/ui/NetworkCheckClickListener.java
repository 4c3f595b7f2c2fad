package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.R;
import android.view.View;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.ProtocolStats;

final class NetworkCheckClickListener implements View.OnClickListener {
    final RemoteDownloadActivity activity;
    final String url;

    NetworkCheckClickListener(RemoteDownloadActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        // With no connection, show the alarm and dismiss the unbind popup, but skip the stat and the
        // request.
        if (!NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())) {
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(activity, activity.getString(R.string.qrcode_no_network));
            RemoteDownloadActivity.dismissUnbindPopup(activity);
            return;
        }

        // 统计
        ProtocolStats.reportNetworkCheckClick(LoginManager.getInstance().getUserId());

        // Both paths dismiss the unbind popup. Only a connected click is counted and sends pauseTask for
        // url, whose result arrives in RemoteRequestCallback.
        RemoteDownloadActivity.dismissUnbindPopup(activity);
        RemoteDownloadActivity.showProgressDialog(activity, activity.getString(R.string.qrcode_remote_binding));
        RemoteControlManager.getInstance().unbindDevice(url, new RemoteRequestCallback(this));
    }
}
