package com.cyvolio.video.support.util;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.stat.xlstat.XLStat;

import java.util.HashMap;
import java.util.Map;

/**
 * The start's version check: when the app was updated (an earlier version was used before, 0
 * meaning none), the update from the old version to the new one is reported through the stat
 * engine and the listener, if one is set by then, is told on the main thread.
 */
public class VersionUpdateUtils {

    public static final String EVENT_UPGRADE = "video_upgrade";

    public interface OnVersionUpdateListener {
        void onVersionUpdated(int oldVersion, int newVersion);
    }

    private final int lastVersion;
    private final int currentVersion;
    private OnVersionUpdateListener listener;

    public VersionUpdateUtils(int lastVersion, int currentVersion) {
        this.lastVersion = lastVersion;
        this.currentVersion = currentVersion;
        if (isUpgrade()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("from", String.valueOf(lastVersion));
            params.put("to", String.valueOf(currentVersion));
            XLStat.traceEvent(0, EVENT_UPGRADE, params);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onVersionUpdated(VersionUpdateUtils.this.lastVersion,
                                VersionUpdateUtils.this.currentVersion);
                    }
                }
            });
        }
    }

    public boolean isUpgrade() {
        return lastVersion != 0 && lastVersion < currentVersion;
    }

    public void setListener(OnVersionUpdateListener listener) {
        this.listener = listener;
    }
}
