package com.cyvolio.cloud.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The binder TMPService hands to bound screens; they reach it through {@link #asInterface}. The
 * service and its screens share one process.
 */
public abstract class TmpServiceBinder extends Binder implements ITmpService {
    public static final String DESCRIPTOR = "com.cyvolio.cloud.aidl.ITmpService";

    public TmpServiceBinder() {
        attachInterface(this, DESCRIPTOR);
    }

    public static ITmpService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof ITmpService ? (ITmpService) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
