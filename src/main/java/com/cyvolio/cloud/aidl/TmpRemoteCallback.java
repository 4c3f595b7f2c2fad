package com.cyvolio.cloud.aidl;

import android.os.RemoteException;

/**
 * A screen's side of {@link TmpServiceCallback}: the service's events as PC connected and
 * disconnected, plus the heartbeat the screen gives itself while it waits.
 */
public abstract class TmpRemoteCallback implements TmpServiceCallback {

    public abstract void onPcConnected() throws RemoteException;

    public abstract void onPcDisconnected() throws RemoteException;

    public abstract void onPcHeartbeat() throws RemoteException;

    @Override
    public void onNewTask() throws RemoteException {
        onPcConnected();
    }

    @Override
    public void onTaskStatusChanged() throws RemoteException {
        onPcDisconnected();
    }
}
