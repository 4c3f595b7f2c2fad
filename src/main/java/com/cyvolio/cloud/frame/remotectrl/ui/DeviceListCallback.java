/*
 * Routes task-row actions from RemoteDownloadListActivity's adapter to RemoteControlManager for
 * the activity's peerId. Most actions first check that the device is online and show the offline
 * toast if it is not. Otherwise they pause, start or open a channel for the task, passing result
 * callbacks built around this object, or show the delete dialog. Row actions also set the
 * adapter's selected position and redraw the list.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;
import com.cyvolio.cloud.frame.remotectrl.view.RemoteTaskActionListener;

final class DeviceListCallback implements RemoteTaskActionListener {
    final RemoteDownloadListActivity activity;

    DeviceListCallback(RemoteDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDeleteRequested(int position) {
        // Only marks the row as selected and redraws; nothing is sent to the device.
        activity.adapter.setSelectedPosition(position);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onStartRequested(RemoteTaskInfo task) {
        if (!activity.isDeviceOnline()) {
            RemoteDownloadListActivity.showDeviceOfflineToast();
        } else {
            // No request is sent from here; deletion waits for the confirm dialog's listener.
            activity.showDeleteDialog(task);
        }
    }

    @Override
    public final void onItemActionRequested(RemoteTaskInfo task, int position) {
        // Status 11 skips the online check, so an offline device still reaches the switch for such
        // a task. Since 11 has no case there, only the reselect below runs. Any other status on an
        // offline device gets just the toast and a reselect.
        if (!activity.isDeviceOnline() && task.status != 11) {
            RemoteDownloadListActivity.showDeviceOfflineToast();
            activity.adapter.setSelectedPosition(position);
            activity.adapter.notifyDataSetChanged();
        } else {
            // Statuses 0, 8, 37 and 38 send a pause; 9, 10 and 12 send a start; 14 shows a tip
            // only. Every other status sends nothing.
            switch (task.status) {
                case 0:
                case 8:
                case 37:
                case 38:
                    RemoteControlManager.getInstance().pauseTask(activity.peerId, task, new PauseTaskResultCallback(this));
                    break;
                case 9:
                case 10:
                case 12: {
                    RemoteDevice device = RemoteControlManager.getInstance().getDevice(activity.peerId);
                    // A known device with no first address gets a failure tip instead of a start
                    // request. An unknown device (null) still gets the start request.
                    if (device != null && device.getFirstAddress() == null) {
                        BrothersApplication application = BrothersApplication.getInstance();
                        ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                        ToastUtil.showToast(application, BrothersApplication.getInstance().getString(R.string.remote_task_fail_device_tip));
                        break;
                    }
                    RemoteControlManager.getInstance().startTask(activity.peerId, task, new StartTaskResultCallback(this));
                    break;
                }
                case 14: {
                    BrothersApplication application = BrothersApplication.getInstance();
                    ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                    ToastUtil.showToast(application, BrothersApplication.getInstance().getString(R.string.remote_task_success_device_tip));
                    break;
                }
                default:
                    break;
            }
            // Runs for every status, so the tapped row is selected and redrawn even when no
            // request was sent.
            activity.adapter.setSelectedPosition(position);
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPauseRequested(RemoteTaskInfo task) {
        if (!activity.isDeviceOnline()) {
            RemoteDownloadListActivity.showDeviceOfflineToast();
        } else if (task != null && task.statusInfo != null && !task.statusInfo.isCompleted()) {
            RemoteControlManager.getInstance().openLixianChannel(activity.peerId, task, new AlarmToastCallbackOne(this));
        }
    }

    @Override
    public final void onRetryRequested(RemoteTaskInfo task) {
        if (!activity.isDeviceOnline()) {
            RemoteDownloadListActivity.showDeviceOfflineToast();
        } else if (task != null && task.channel != null && !task.channel.isActive()) {
            RemoteControlManager.getInstance().openVipChannel(activity.peerId, task, new AlarmToastCallbackTwo(this));
        }
    }
}
