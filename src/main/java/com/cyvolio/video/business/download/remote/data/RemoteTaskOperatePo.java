package com.cyvolio.video.business.download.remote.data;

import java.util.List;

/**
 * Response of a task operation, listing one taskId per affected task.
 */
public class RemoteTaskOperatePo extends RemoteResponsePo {

    public List<TaskResult> tasks;

    public static class TaskResult{
        public int taskId;
        /** The operation's result for the task: 0 done, 101 the device is offline. */
        public int result;
    }

}
