/*
 * Android Service whose lifetime brackets the TmpServerManager server: onCreate starts it and
 * onDestroy stops it. The static start and stop methods drive the service through the application
 * context, so no activity is needed. Binds receive one shared static binder. dispatchRemoteCall
 * forwards two event codes to the static remote callback when one has been set.
 */
package com.cyvolio.cloud.tmp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvolio.cloud.aidl.TmpServiceBinder;
import com.cyvolio.cloud.aidl.TmpServiceCallback;
import com.cyvolio.cloud.app.BrothersApplication;

public class TMPService extends Service
{

    /**
     * Null until assigned. While it is null, dispatchRemoteCall drops the events.
     */
    static TmpServiceCallback remoteService;
    /**
     * Static, so every bind gets this same instance.
     */
    private static TmpServiceBinder binder = new TmpServiceStub();
    private final String TAG = "TMPService";

    public TMPService()
    {
    }

    /**
     * Calling this while the service already runs does not run onCreate again, so the server is
     * started only once per service lifetime.
     */
    public static void startTMPService()
    {
        Intent startIntent = new Intent();
        startIntent.setClass(BrothersApplication.getInstance().getApplicationContext(), com.cyvolio.cloud.tmp.TMPService.class);
        BrothersApplication.getInstance().getApplicationContext().startService(startIntent);
    }

    /**
     * Only 22223 and 22224 are forwarded. A RemoteException is printed and swallowed, so the
     * caller always continues.
     */
    public static void dispatchRemoteCall(int eventCode)
    {
        switch (eventCode)
        {
            case 22223:
                if (remoteService != null)
                {
                    try
                    {
                        remoteService.onNewTask();
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            case 22224:
                if (remoteService != null)
                {
                    try
                    {
                        remoteService.onTaskStatusChanged();
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    public static void stopTMPService()
    {
        Intent stopIntent = new Intent();
        stopIntent.setClass(BrothersApplication.getInstance().getApplicationContext(), com.cyvolio.cloud.tmp.TMPService.class);
        // Stopping the service leads to onDestroy, which stops the server.
        BrothersApplication.getInstance().getApplicationContext().stopService(stopIntent);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {

        TmpServerManager.startServer();

        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        TmpServerManager.stopServer();
        super.onDestroy();
    }
}
