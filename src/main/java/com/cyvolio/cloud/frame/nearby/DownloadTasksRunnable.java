package com.cyvolio.cloud.frame.nearby;

import com.cyvolio.cloud.url.DownData;

import java.util.List;

/** Several downloads the page asked for before the download service was up: made once it is. */
final class DownloadTasksRunnable implements Runnable {
    final NearbySecondFragment.WebDownloadCallback callback;
    final List<DownData> list;

    DownloadTasksRunnable(NearbySecondFragment.WebDownloadCallback callback, List<DownData> list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        callback.onCreateTasks(list);
    }
}
