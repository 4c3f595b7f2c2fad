package com.cyvolio.video.support.statistics;

import android.content.Context;

import com.cyvolio.stat.xlstat.XLStat;
import com.cyvolio.video.VideoApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The local activity report: {@link #start} reports that the app came to the front, {@link #stop}
 * that it left, with the time it was used. Both go through the stat engine (XLStat).
 */
public final class HaBoStatisticalReport {

    public static final String EVENT_START = "video_active_start";
    public static final String EVENT_STOP = "video_active_stop";

    private static HaBoStatisticalReport instance;

    private Context context;
    private long startTime;

    private HaBoStatisticalReport() {
    }

    public static synchronized HaBoStatisticalReport getInstance() {
        if (instance == null) {
            instance = new HaBoStatisticalReport();
        }
        return instance;
    }

    /** The context the reports were started with, else the application's. */
    public Context getContext() {
        return context != null ? context : VideoApplication.appContext;
    }

    public void start(Context context) {
        this.context = context.getApplicationContext();
        startTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", String.valueOf(startTime));
        XLStat.traceEvent(0, EVENT_START, params);
    }

    /** Reports the time used since {@link #start}; nothing when it was not started. */
    public void stop() {
        HaBoStatisticalHeartBeatReport.getInstance().stopHeartBeat();
        if (startTime == 0) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
        XLStat.traceEvent(0, EVENT_STOP, params);
        startTime = 0;
    }
}
