package com.cyvolio.cloud.task;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.TaskProgressListener;

final class TaskStateListener
        implements TaskProgressListener {
    private final DownloadListFragment fragment;

    TaskStateListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onProgress(TaskInfo info, int seqId, long errcode) {
        // Relays each progress callback, with its sequence id and error code, unchanged.
        fragment.onTaskStateChanged(info, seqId, errcode);
    }
}
