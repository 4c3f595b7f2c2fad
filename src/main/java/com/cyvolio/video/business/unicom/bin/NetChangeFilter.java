/*
 * Classifies the active connection as one of four kinds: none, Wi-Fi, the carrier's mobile data,
 * or other mobile data. Each check fires the matching listener callback only when the kind differs
 * from the previous check. The constructor seeds the last kind, so the first check after creation
 * stays silent unless the network has already changed.
 */
package com.cyvolio.video.business.unicom.bin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Turns connectivity broadcasts into changes of network kind: each call of
 * {@link #checkNetwork} reports the kind only when it differs from the last one seen.
 */
public class NetChangeFilter {

    public interface OnNetChangeLinstener {
        void onWifi();

        void onMobile();

        void onDisconnected();

        /** Mobile data of the carrier whose data plan the app supports. */
        void onUnicomProvince();
    }

    static final int NONE = 0;
    static final int WIFI = 1;
    static final int MOBILE = 2;
    static final int UNICOM = 3;

    private OnNetChangeLinstener listener;
    /**
     * Updated even when no listener is set, so a listener added later hears only the next change.
     */
    private int last;

    public NetChangeFilter(Context context) {
        last = kind(context);
    }

    public void setOnNetChangeListener(OnNetChangeLinstener l) {
        listener = l;
    }

    static int kind(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        // Any connected network that is not Wi-Fi counts as mobile; the SIM operator then decides
        // between the carrier kind and plain mobile.
        return UnicomControll.isUnicomSim(context) ? UNICOM : MOBILE;
    }

    public void checkNetwork(Context context) {
        int now = kind(context);
        if (now == last) {
            return;
        }
        last = now;
        if (listener == null) {
            return;
        }
        switch (now) {
            case WIFI:
                listener.onWifi();
                break;
            case MOBILE:
                listener.onMobile();
                break;
            case UNICOM:
                listener.onUnicomProvince();
                break;
            // NONE arrives here.
            default:
                listener.onDisconnected();
                break;
        }
    }
}
