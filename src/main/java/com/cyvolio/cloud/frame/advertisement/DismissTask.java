/*
 * A TimerTask runs on the Timer's own thread, so finishing is posted to the UI thread through
 * runOnUiThread.
 */
package com.cyvolio.cloud.frame.advertisement;

import java.util.TimerTask;

/** Closes the splash ad when its time is up. */
final class DismissTask extends TimerTask {
    final ReviveAdActivity activity;

    DismissTask(ReviveAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
