package com.cyvolio.cloud.task;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.TaskProgressListener;

final class TaskStateListener
        implements TaskProgressListener {
    private final DownloadListFragment fragment;

    TaskStateListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onProgress(final TaskInfo info, final int seqId, final long errcode) {
        // Relays each progress callback, with its sequence id and error code, unchanged, on the
        // main thread (the engine calls from its own thread; the fragment redraws rows).
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fragment.onTaskStateChanged(info, seqId, errcode);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onTaskStateChanged(info, seqId, errcode);
            }
        });
    }
}
