/*
 * Fans system broadcasts out to listeners: the first register builds the shared receiver and
 * registers it with the application context, each broadcast then goes through dispatch to every
 * listener in turn, and the unregister that empties the list unregisters the receiver and clears
 * it so the next register builds a new one.
 */
package com.cyvolio.cloud.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvolio.cloud.app.BrothersApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One app-wide broadcast receiver for connectivity, battery and storage events, handed to every
 * registered {@link SystemEventReceiver}. It is registered with the system while at least one
 * receiver is registered here.
 */
public final class ReceiverHelper {
    /**
     * A copy-on-write list lets dispatch loop without the lock: a listener added or removed during
     * a dispatch does not disturb the loop, which runs over the list as it was.
     */
    private static final List<SystemEventReceiver> receivers = new CopyOnWriteArrayList<SystemEventReceiver>();
    private static BroadcastReceiver systemReceiver;

    private ReceiverHelper() {
    }

    public static synchronized void register(SystemEventReceiver receiver) {
        // A listener already present is not added twice, so it hears each event once.
        if (receiver == null || receivers.contains(receiver)) {
            return;
        }
        receivers.add(receiver);
        if (systemReceiver == null) {
            systemReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    dispatch(context, intent);
                }
            };
            Context context = BrothersApplication.getInstance().getApplicationContext();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            context.registerReceiver(systemReceiver, filter);
            IntentFilter media = new IntentFilter();
            media.addAction(Intent.ACTION_MEDIA_MOUNTED);
            media.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            media.addAction(Intent.ACTION_MEDIA_REMOVED);
            media.addAction(Intent.ACTION_MEDIA_EJECT);
            media.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            media.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The media broadcasts carry a file URI as their data, and a filter with no data
            // scheme matches only intents without data, so they need this second filter.
            media.addDataScheme("file");
            context.registerReceiver(systemReceiver, media);
        }
    }

    public static synchronized void unregister(SystemEventReceiver receiver) {
        receivers.remove(receiver);
        if (receivers.isEmpty() && systemReceiver != null) {
            BrothersApplication.getInstance().getApplicationContext().unregisterReceiver(systemReceiver);
            systemReceiver = null;
        }
    }

    /** Hands one broadcast to every registered receiver. */
    static void dispatch(Context context, Intent intent) {
        String action = intent.getAction();
        for (SystemEventReceiver r : receivers) {
            r.onSystemEvent(intent);
            // A connectivity event goes to onNetworkStateChanged, then to onConnected or
            // onDisconnected by whether the active network is connected now; with no active
            // network it counts as disconnected.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                r.onNetworkStateChanged(intent);
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    r.onConnected(intent);
                } else {
                    r.onDisconnected(intent);
                }
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                r.onBatteryChanged(intent);
            } else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)
                    || Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(action)) {
                r.onFileListChanged(intent);
            } else if (action != null && action.startsWith("android.intent.action.MEDIA_")) {
                r.onMediaStateChanged(intent);
            }
        }
    }
}
