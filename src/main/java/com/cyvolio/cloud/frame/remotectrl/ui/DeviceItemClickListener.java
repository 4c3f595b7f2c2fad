/*
 * Item click handler for the device list in RemoteDownloadActivity. It looks up the clicked row's
 * RemoteDeviceHolder. Depending on the row, it either opens the menu popup or opens
 * RemoteDownloadListActivity for that row's device, passing the device's name and id as extras.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final RemoteDownloadActivity activity;

    DeviceItemClickListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null holder from getRow makes the click do nothing.
        RemoteDeviceHolder holder = activity.deviceAdapter.getRow(position);
        if (holder != null) {
            // A row with state 0 opens the menu popup, but the device check below still runs for
            // it as well.
            if (holder.state == 0) {
                RemoteDownloadActivity.showMenuPopup(activity);
                StatReporter2.reportAddDeviceClick(LoginManager.getInstance().getUserId());
            }
            RemoteDevice device = holder.device;
            if (device != null) {
                StatReporter2.reportDeviceClick(LoginManager.getInstance().getUserId(), device.deviceType);
                Intent intent = new Intent();
                intent.setClass(activity, RemoteDownloadListActivity.class);
                intent.putExtra("remote_device_name", device.deviceName);
                // These extra keys match the ones RemoteDownloadListActivity.onCreate reads to set
                // its peerId and title.
                intent.putExtra("remote_peerid", device.deviceId);
                activity.startActivity(intent);
            }
        }
    }
}
