package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;

final class DeviceLongClickListener implements AdapterView.OnItemLongClickListener {
    final RemoteDownloadActivity activity;

    DeviceLongClickListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    /**
     * Returns true only when the device menu was actually shown.
     */
    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long l) {
        boolean flag = false;
        RemoteDeviceHolder remotedeviceholder = activity.deviceAdapter.getTask(i);
        // Rows with state 0 and holders without a device get no menu.
        if (remotedeviceholder != null && remotedeviceholder.state != 0) {
            RemoteDevice remotedevice = remotedeviceholder.device;
            if (remotedevice != null) {
                RemoteDownloadActivity.showUnbindPopup(activity, remotedevice.deviceName, remotedevice.deviceId);
                flag = true;
            }
        }
        return flag;
    }
}
