/*
 * Runs on the Looper it is created with and routes result messages about task creation, deletion,
 * BT file lists and the initial task load back into DownloadEngine's static handlers.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.cloud.model.TaskInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 处理message
 * 
 */
final class EngineMessageHandler extends Handler {
	
	private final DownloadEngine engine;
	EngineMessageHandler(final DownloadEngine engine){
		this.engine = engine;
	}
    
    @Override
    public final void handleMessage(final Message msg) {
        new StringBuilder().append("start :").append(msg.toString());

        switch (msg.what) {

        	case TaskInfo.ADD_TASK_SUCCESS:
            case TaskInfo.ADD_TASK_FAILED:
                // Success and failure of task creation share one handler, which tells them apart
                // by msg.what.
                DownloadEngine.onTaskCreated(engine, msg);
                break;

            case TaskInfo.DELETE_TASK:
                DownloadEngine.onTaskDeleted(engine, msg);
                break;

            case 99:
                DownloadEngine.onTasksDeleted(engine, msg);
                break;

            // Codes 109, 110 and 112 all reply with BT file lists through the same engine method.
            case 109:
            case 110:
            case 112:
            	DownloadEngine.sendBtTaskFiles(engine, msg);
                break;

            case 1000:
                // obj must be a List of TaskInfo; the tasks are appended to mTaskList, not put in
                // its place.
                final List<TaskInfo> infos = (List<TaskInfo>) msg.obj;
                engine.mTaskList.addAll(infos);
                // The listener call and auto-acceleration happen only when the network is ready.
                // The done tasks are stored in either case.
                if (engine.mIsNetworkReady){
                	if (engine.mTaskListListener != null) {
                		engine.mTaskListListener.onTasks(engine.mTaskList, false);
                	}
                	engine.checkAndAutoAccelerate();
                }
                engine.mTaskStore.addTaskInfos(engine.getDoneTaskList());
                break;
            case 1002: {
                // Records that a task has been created before the storage tip is shown.
                engine.setHasCreatedTask(true);
                DownloadEngine.showStorageTip(engine);
                break;
            }
            case 20110809: {
                final Bundle b = msg.getData();
                DownloadEngine.sendMessageHandler(b.getInt("callBack"),
                        b.getInt("userData"));
                break;
            }
            default: {
                break;
            }
        }
        new StringBuilder().append("end :").append(msg.toString());
    }// func end
}// class end
