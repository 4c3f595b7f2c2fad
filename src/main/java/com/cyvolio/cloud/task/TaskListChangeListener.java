package com.cyvolio.cloud.task;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.service.TaskListListener;

import java.util.List;

/**
 * Forwards every task-list change to the download list fragment without changing it.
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
    public final void onTasks(List<TaskInfo> tasks, boolean isAllTaskDeleted) {
        fragment.updateTaskListViewByTaskSizeChanged(tasks, isAllTaskDeleted);
    }
}
