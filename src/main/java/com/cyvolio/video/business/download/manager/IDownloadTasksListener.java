package com.cyvolio.video.business.download.manager;

import com.cyvolio.cloud.model.TaskInfo;

/**
 * The download engine's task events for the video generation's DownloadManager, set with
 * DownloadEngine.setTasksListener.
 */
public interface IDownloadTasksListener {

    /** A task changed state (0 waiting, 1 running, 2 paused, 3 done, 4 failed). */
    void onTaskStateChanged(int taskId, int taskState, int errorCode, String fileName, String savePath);

    /** One task of the engine's table, while DownloadEngine.getAllLocalTasks lists them. */
    void onTaskLoaded(TaskInfo taskInfo);
}
