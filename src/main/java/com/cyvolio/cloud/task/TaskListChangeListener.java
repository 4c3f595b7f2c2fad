package com.cyvolio.cloud.task;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.TaskListListener;

import java.util.List;

/**
 * Forwards every task-list change to the download list fragment without changing it, on the main
 * thread.
 */
final class TaskListChangeListener implements TaskListListener {

    final DownloadListFragment fragment;

    private TaskListChangeListener(DownloadListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    TaskListChangeListener(DownloadListFragment fragment, byte marker) {
        this(fragment);
    }

    @Override
    public final void onTasks(final List<TaskInfo> tasks, final boolean isAllTaskDeleted) {
        // on the main thread: the engine calls from its own thread and the fragment redraws rows
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fragment.updateTaskListViewByTaskSizeChanged(tasks, isAllTaskDeleted);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.updateTaskListViewByTaskSizeChanged(tasks, isAllTaskDeleted);
            }
        });
    }
}
