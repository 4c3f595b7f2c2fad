package com.cyvolio.cloud.util;

import android.content.Intent;

/**
 * Told of the system's events once registered with {@link ReceiverHelper}: every event goes to
 * onSystemEvent first, then to the method for its kind. Subclasses take the ones they need.
 */
public class SystemEventReceiver {

    /** Any event below. */
    public void onSystemEvent(Intent intent) {
    }

    /** The connection changed (connected, lost, or another network). */
    public void onNetworkStateChanged(Intent intent) {
    }

    /** A network is connected now. */
    public void onConnected(Intent intent) {
    }

    /** No network is connected now. */
    public void onDisconnected(Intent intent) {
    }

    /** The battery's level or state changed. */
    public void onBatteryChanged(Intent intent) {
    }

    /** Storage was mounted, unmounted or removed. */
    public void onMediaStateChanged(Intent intent) {
    }

    /** Files on storage changed (a scan finished or a file was scanned). */
    public void onFileListChanged(Intent intent) {
    }
}
