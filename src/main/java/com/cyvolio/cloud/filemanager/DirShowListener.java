/*
 * When a dialog is shown, initialises DeviceInfo with the application context of the activity held
 * by the owning BackClickListener.
 */
package com.cyvolio.cloud.filemanager;

import android.content.DialogInterface;

import com.cyvolio.cloud.device.DeviceInfo;

final class DirShowListener implements DialogInterface.OnShowListener {
    final BackClickListener owner;

    DirShowListener(BackClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        DeviceInfo.init(owner.activity.getApplicationContext());
    }
}
