package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;

/**
 * Confirms a rename for one task id, using the input from the activity's rename dialog.
 */
final class RenameConfirmListener implements InputListener {
    final RemoteDownloadActivity activity;
    final String taskId;

    RenameConfirmListener(RemoteDownloadActivity remoteDownloadActivity, String s) {
        activity = remoteDownloadActivity;
        taskId = s;
    }

    @Override
    public final void onConfirm() {
        // Without a network the dialog is closed and nothing is sent.
        if (!NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())) {
            RemoteDownloadActivity remotedownloadactivity = activity;
            ToastType toasttype = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(remotedownloadactivity, activity.getString(R.string.network_request_error));
            activity.renameDialog.dismiss();
        } else {
            String s = activity.renameDialog.getInput();
            String tag = RemoteDownloadActivity.TAG;
            new StringBuilder("rename newName == ").append(s);
            // Input rejected by validateRename leaves the dialog open so the user can correct it.
            // Otherwise a waiting dialog is shown while the request runs.
            if (RemoteDownloadActivity.checkDeviceName(activity, s)) {
                RemoteDownloadActivity.showProgressDialog(activity, activity.getString(R.string.waiting_msg));
                RemoteControlManager.getInstance().renameDevice(taskId, s, new RenameResultCallback(this));
                activity.renameDialog.dismiss();
            }
        }
    }
}
