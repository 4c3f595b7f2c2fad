/*
 * Plain mutable holder tying one remote device to its adapter, with public int fields for item
 * count, state and selected index.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;

public final class RemoteDeviceHolder {

    public RemoteDevice device;// 设备
    public int itemCount;
    public int state;
    public int selectedIndex;
    final RemoteDeviceAdapter adapter;

    public RemoteDeviceHolder(RemoteDeviceAdapter adapter) {
        this.adapter = adapter;
    }

}
