package com.cyvolio.cloud.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a screen asks of the PC transfer service (TMPService) once bound.
 */
public interface ITmpService extends IInterface {
    void setRemoteService(TmpRemoteCallback remoteService) throws RemoteException;

    void connectToPC(String address, int port) throws RemoteException;
}
