package com.cyvolio.cloud.service;

import com.cyvolio.cloud.model.TaskInfo;
import java.util.List;

/**
 * EngineMessageHandler passes the engine's own task list with noNotify false.
 */
public interface TaskListListener {
    /**
     * 监听回调
     * 
     * @param tasks List<TaskInfo> 目前的任务列表
     * @param noNotify boolean
     */
    public void onTasks(List<TaskInfo> tasks, boolean noNotify);
}
