package com.cyvolio.video.business.player.common;

import com.cyvolio.video.business.player.data.Episode;
import com.cyvolio.video.business.player.data.IPlayerVideoItem;
import com.cyvolio.video.support.statistics.StatisticalReport;

/**
 * Counts what happens while one item plays (seeks) and sends the play-time report when it ends.
 */
public class PlayerStatReporter {

    private static PlayerStatReporter instance;

    private String gcid;
    private long fileSize;
    private int seekCount;
    private boolean playing;

    public static synchronized PlayerStatReporter getInstance() {
        if (instance == null) {
            instance = new PlayerStatReporter();
        }
        return instance;
    }

    /** A new item starts: the counts start again. */
    public synchronized void startPlay(IPlayerVideoItem item) {
        Episode.Part part = item != null ? item.getPart() : null;
        gcid = part != null ? part.gcid : null;
        fileSize = part != null ? part.fileSize : 0;
        seekCount = 0;
        playing = true;
    }

    public synchronized void reportSeek() {
        seekCount++;
    }

    public synchronized int getSeekCount() {
        return seekCount;
    }

    /** The item stops after position of duration milliseconds: the play time is reported once (true then). */
    public synchronized boolean endPlay(long position, long duration) {
        if (!playing) {
            return false;
        }
        playing = false;
        StatisticalReport.getInstance().sendPlayTimeStat(gcid, gcid, "0", "0", position / 1000, duration / 1000,
                seekCount, 0, fileSize);
        return true;
    }
}
