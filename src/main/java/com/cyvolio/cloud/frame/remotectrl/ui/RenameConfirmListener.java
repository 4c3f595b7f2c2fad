package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;

/**
 * Confirms a rename for one device, by its peerId, using the input from the activity's rename dialog.
 */
final class RenameConfirmListener implements InputListener {
    final RemoteDownloadActivity activity;
    final String peerId;

    RenameConfirmListener(RemoteDownloadActivity remoteDownloadActivity, String peerId) {
        activity = remoteDownloadActivity;
        this.peerId = peerId;
    }

    @Override
    public final void onConfirm() {
        // Without a network the dialog is closed and nothing is sent.
        if (!NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())) {
            RemoteDownloadActivity context = activity;
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(context, activity.getString(R.string.network_request_error));
            activity.renameDialog.dismiss();
        } else {
            String name = activity.renameDialog.getInput();
            String tag = RemoteDownloadActivity.TAG;
            new StringBuilder("rename newName == ").append(name);
            // Input rejected by checkDeviceName leaves the dialog open so the user can correct it.
            // Otherwise a waiting dialog is shown while the request runs.
            if (RemoteDownloadActivity.checkDeviceName(activity, name)) {
                RemoteDownloadActivity.showProgressDialog(activity, activity.getString(R.string.waiting_msg));
                RemoteControlManager.getInstance().renameDevice(peerId, name, new RenameResultCallback(this));
                activity.renameDialog.dismiss();
            }
        }
    }
}
