package com.cyvolio.cloud.aidl;

import android.os.RemoteException;

/**
 * What TMPService tells the bound screen: a PC connected (a new transfer may follow), or the link's
 * state changed (the PC went away).
 */
public interface TmpServiceCallback {
    void onNewTask() throws RemoteException;

    void onTaskStatusChanged() throws RemoteException;
}
