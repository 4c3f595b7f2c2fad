/*
 * Dispatches messages for the remote-download screen by their what code and drives
 * RemoteDownloadActivity through its static helpers. Code 0 carries a device list response: it
 * reports whether the list is empty, shows the devices, queries their statuses and closes the
 * progress dialog. Code 1 shows the list with null after a failed list request, and code 2 applies
 * a task list to device statuses. Codes 4 and 6 reload the list, while codes 5 and 7 close the
 * dialog and toast an unbind or rename failure. RemoteRequestCallback is one sender, posting 4 on
 * success and 5 on failure.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.R;
import android.os.Message;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;
import com.cyvolio.cloud.frame.remotectrl.response.DeviceListResponse;
import com.cyvolio.cloud.frame.remotectrl.response.TaskListResponse;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.ProtocolStats;

import java.util.List;

final class RemoteDownloadHandler implements MessageListener {
    final RemoteDownloadActivity activity;

    RemoteDownloadHandler(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 0: // device list received
                // Any other payload under code 0 is ignored, so the progress dialog stays open.
                if (msg.obj instanceof DeviceListResponse) {
                    DeviceListResponse deviceListResponse = (DeviceListResponse) msg.obj;
                    String tag = RemoteDownloadActivity.TAG;
                    new StringBuilder("rqd = ").append(deviceListResponse);

                    if (deviceListResponse != null) {
                        // 统计下异地下载设备
                        List<RemoteDevice> devices = deviceListResponse.devices;
                        // A null device list is still passed to showDeviceList and
                        // queryDeviceStatuses, but no stat is reported.
                        if (devices != null) {
                            if (devices.size() == 0) {
                                ProtocolStats.reportDeviceListEmpty(LoginManager.getInstance().getUserId());
                            } else {
                                ProtocolStats.reportDeviceListNotEmpty(LoginManager.getInstance().getUserId());
                            }
                        }
                        RemoteDownloadActivity.showDeviceList(activity, deviceListResponse.devices);
                        RemoteDownloadActivity.queryDeviceStatuses(activity, deviceListResponse.devices);
                        RemoteDownloadActivity.dismissProgressDialog(activity);
                    }
                }
                break;
            case 1: // device list request failed
                RemoteDownloadActivity.showDeviceList(activity, null);
                RemoteDownloadActivity.dismissProgressDialog(activity);
                break;
            case 2: // task list received
                // A code 2 message whose payload is not a TaskListResponse is dropped silently.
                if (msg.obj instanceof TaskListResponse) {
                    TaskListResponse listResponse = (TaskListResponse) msg.obj;
                    if (listResponse != null) {
                        RemoteDownloadActivity.updateDeviceStatus(activity, listResponse);
                    }
                }
                break;
            case 4: // reload the device list
                activity.loadDeviceList();
                break;
            // Unbind failure path: RemoteRequestCallback sends code 5 on a non-zero result.
            case 5: {
                RemoteDownloadActivity.dismissProgressDialog(activity);
                ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                ToastUtil.showToast(activity, activity.getString(R.string.remote_unbind_failed));
                break;
            }
            case 6: // reload the device list
                activity.loadDeviceList();
                break;
            case 7: {
                RemoteDownloadActivity.dismissProgressDialog(activity);
                ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
                ToastUtil.showToast(activity, activity.getString(R.string.remote_rename_failed));
                break;
            }
            // Unhandled codes, including 3, are ignored.
            default:
                break;
        }
    }
}
