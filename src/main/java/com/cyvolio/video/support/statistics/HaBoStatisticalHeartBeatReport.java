package com.cyvolio.video.support.statistics;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.stat.xlstat.XLStat;

import java.util.HashMap;
import java.util.Map;

/**
 * While the app is in use, reports a heartbeat through the stat engine every
 * {@link #INTERVAL_MS}, numbered from the start, until {@link #stopHeartBeat}.
 */
public final class HaBoStatisticalHeartBeatReport {

    public static final String EVENT_HEARTBEAT = "video_heartbeat";
    public static final long INTERVAL_MS = 5 * 60 * 1000L;

    private static HaBoStatisticalHeartBeatReport instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int beats;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            beats++;
            Map<String, String> params = new HashMap<String, String>();
            params.put("beat", String.valueOf(beats));
            XLStat.traceEvent(0, EVENT_HEARTBEAT, params);
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    private HaBoStatisticalHeartBeatReport() {
    }

    public static synchronized HaBoStatisticalHeartBeatReport getInstance() {
        if (instance == null) {
            instance = new HaBoStatisticalHeartBeatReport();
        }
        return instance;
    }

    /** Starts the beats once; a second call while running does nothing. */
    public void startHeartBeat() {
        if (running) {
            return;
        }
        running = true;
        beats = 0;
        handler.post(beat);
    }

    public void stopHeartBeat() {
        running = false;
        handler.removeCallbacks(beat);
    }
}
