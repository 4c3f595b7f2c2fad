package com.cyvolio.cloud.billing;

import android.util.Log;

/**
 * Stand-in for the metered-play billing service (not rebuilt). The account it keeps is unpaid: no
 * play time is left, so every charge answers 0 seconds left. Only a test's own call to
 * {@link #grantForTest} puts time on it; each charge then takes the played seconds off, paid time
 * first.
 */
public class BillingApi {
    private static final String TAG = "BillingApi";
    private static long timeLeft = 0;
    private static long extraTimeLeft = 0;
    private static int charges = 0;

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Charges playedSeconds for the file; totalSeconds, gcid and cid name the play. Returns what
     * is left after the charge.
     */
    public static synchronized BillingResult charge(int playedSeconds, int totalSeconds, String gcid,
            String cid, String fileName) {
        charges++;
        long take = Math.max(0, playedSeconds);
        long fromPaid = Math.min(take, timeLeft);
        timeLeft -= fromPaid;
        extraTimeLeft = Math.max(0, extraTimeLeft - (take - fromPaid));
        log("charge " + playedSeconds + "s of " + totalSeconds + "s " + fileName + ", left " + timeLeft + "+" + extraTimeLeft);
        return new BillingResult(timeLeft, extraTimeLeft);
    }

    public static synchronized int getChargeCount() {
        return charges;
    }

    /** For tests only: puts paid and extra seconds on the account. */
    public static synchronized void grantForTest(long paidSeconds, long extraSeconds) {
        timeLeft = paidSeconds;
        extraTimeLeft = extraSeconds;
    }
}
