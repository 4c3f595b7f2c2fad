/*
 * Holds one download request's arguments until they can be used, then passes them unchanged to the
 * page callback's createDownloadTask.
 */
package com.cyvolio.cloud.frame.nearby;

import android.os.Handler;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.url.DownData;

/** A download the page asked for before the download service was up: made once it is. */
final class DownloadTaskRunnable implements Runnable {
    final NearbySecondFragment.WebDownloadCallback callback;
    final DownData data;
    final Handler handler;
    final TaskParams params;
    final boolean openDir;

    DownloadTaskRunnable(NearbySecondFragment.WebDownloadCallback callback, DownData data, Handler handler,
            TaskParams params, boolean openDir) {
        this.callback = callback;
        this.data = data;
        this.handler = handler;
        this.params = params;
        this.openDir = openDir;
    }

    @Override
    public void run() {
        // Runs on whichever thread or handler runs this runnable. The stored handler is only an
        // argument of the call.
        callback.createDownloadTask(data, handler, params, openDir);
    }
}
