package com.cyvolio.cloud.util.task;

/**
 * Told, on the main thread, how an {@link ActionManager} request ended: resultCode 0 is success,
 * location is the address found and savePath what the player opens.
 */
public class TaskCallbackAdapter {
    private int lastResult = Integer.MIN_VALUE;

    public void onResult(int resultCode, String cid, String gcid, String requestName, String location,
            String savePath) {
        lastResult = resultCode;
    }

    /** The last result code told, or Integer.MIN_VALUE before any. */
    public int getLastResult() {
        return lastResult;
    }
}
