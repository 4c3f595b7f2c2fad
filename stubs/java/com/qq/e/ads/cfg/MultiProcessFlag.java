/*
 * Stand-in for the splash ad SDK (an ad service, not rebuilt): it asks no server and shows no ad;
 * it tells the listener that there is no ad, so the app goes on as it does without one.
 */
package com.qq.e.ads.cfg;

/** Whether the ad SDK may run in more than one process. */
public final class MultiProcessFlag {
    private static boolean multiProcess;

    private MultiProcessFlag() {
    }

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }
}
