/*
 * Long-click handler for the device list that shows the unbind popup for a row holding a device,
 * passing that device's name and id.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;

final class DeviceLongClickListener implements AdapterView.OnItemLongClickListener {
    final RemoteDownloadActivity activity;

    DeviceLongClickListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean shown = false;
        RemoteDeviceHolder holder = activity.deviceAdapter.getRow(position);
        // Rows with state 0, null holders and rows without a device all fall through. They return
        // false, so the long click is not consumed.
        if (holder != null && holder.state != 0) {
            RemoteDevice device = holder.device;
            if (device != null) {
                RemoteDownloadActivity.showUnbindPopup(activity, device.deviceName, device.deviceId);
                shown = true;
            }
        }
        return shown;
    }
}
