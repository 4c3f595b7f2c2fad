package com.cyvolio.cloud.frame.entertainment;

/**
 * Keeps when the entertainment listings (the filtered channel pages) last received new content
 * and how often they did, so a page can tell whether what it shows is older than the latest load.
 */
public final class EntertainmentHelper {
    private static final EntertainmentHelper INSTANCE = new EntertainmentHelper();

    private long lastUpdateTime;
    private int updateCount;

    private EntertainmentHelper() {
    }

    public static EntertainmentHelper getInstance() {
        return INSTANCE;
    }

    /** A listing was loaded anew. */
    public synchronized void update() {
        lastUpdateTime = System.currentTimeMillis();
        updateCount++;
    }

    /** When a listing was last loaded anew, or 0 before the first. */
    public synchronized long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /** How many times listings were loaded anew since start. */
    public synchronized int getUpdateCount() {
        return updateCount;
    }
}
