/*
 * Runs on the engine's worker thread and maps each message's what code to one DownloadEngine
 * operation. The fields mean different things per code: arg1 is mostly a task id or a plain value,
 * arg2 is passed on as a task type (generalType), and obj carries a Handler, a TaskInfo or another
 * payload. Where a caller expects a reply, it goes back through the Handler in obj. Codes that
 * create tasks hold the engine.mTaskInfo lock for the whole call. Codes not listed are dropped.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.cloud.model.TaskInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.model.TaskAdditionStore;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.task.bt.BtTaskInfo;
import com.cyvolio.cloud.util.FileUtil;

/**
 * messagehandler异步处理
 * 
 */
final class EngineHandler extends Handler {

	final EngineThread engineThread;
	EngineHandler(final EngineThread engineThread){
		this.engineThread = engineThread;
	}
    
    @Override
    public final void handleMessage(final Message msg) {
        new StringBuilder().append("start :").append(msg.toString());
        final Object msgObj = msg.obj;
        // arg2 is read once here but only used by the creation and pause codes; code 103 reads
        // msg.arg2 directly.
        final int generalType = msg.arg2;
        
        switch (msg.what) {
            case 1000: {
            	// obj must be a Handler here, and arg1 is passed through to the engine start.
            	DownloadEngine.startEngine(engineThread.engine, (Handler) msgObj, msg.arg1);
                break;
            }
            case 101: {
            	// A temporary TaskInfo that carries only the task id and the listener to answer;
            	// no other field is set.
            	TaskInfo btTask = new TaskInfo();
            	btTask.mTaskId = msg.arg1;
            	btTask.mListener = (Handler) msgObj;
            	DownloadEngine.loadBtTaskFiles(engineThread.engine, btTask);
                break;
            }

            case 102: {
            	TaskInfo found = engineThread.engine.findTaskById(msg.arg1);
            	// No reply is sent when obj is null. Otherwise the reply's arg1 echoes the id, and
            	// obj is a copy of the found task, so the receiver never holds the engine's own
            	// instance.
            	if (msgObj != null) {
            		((Handler) msgObj).obtainMessage(found != null ? TaskInfo.GET_TASKINFO_SUCCESS : TaskInfo.GET_TASKINFO_FAILED,
            				msg.arg1, 0, found == null ? null : new TaskInfo(found)).sendToTarget();
            	}
                break;
            }
          
            case 100: {
            	// Codes 100, 106 and 115 create a task while holding the mTaskInfo lock, so a
            	// creation cannot run while other code holds that lock. Only 106 passes true to
            	// createTaskInternal.
            	synchronized (engineThread.engine.mTaskInfo) {
            		DownloadEngine.createTaskInternal(engineThread.engine, (TaskInfo) msgObj, false, generalType);
            	}
                break;
            }
            case 103: {
            	DownloadEngine.deleteTaskInternal(engineThread.engine, msg.arg1, msg.arg2, (TaskInfo) msgObj);
                break;
            }
            case 106: {
            	synchronized (engineThread.engine.mTaskInfo) {
            		DownloadEngine.createTaskInternal(engineThread.engine, (TaskInfo) msgObj, true, generalType);
            	}
                break;
            }
            case 110: {
            	// obj is the int[] of selected BT file indexes for the task in arg1.
            	DownloadEngine.applyBtFileSelection(engineThread.engine, msg.arg1, (int[]) msgObj);
                break;
            }
            case 109: {
            	synchronized (engineThread.engine.mTaskInfo) {
            		DownloadEngine.createBtTaskFromInfo(engineThread.engine, (BtTaskInfo) msgObj, msg.arg2);
            	}
                break;
            }
            case 114: {
            	// Counts the unseen tasks and passes the number straight to the engine's notifier.
            	engineThread.engine.notifyUnseenCount(engineThread.engine.countUnseen());
                break;
            }
            case 115: {
            	synchronized (engineThread.engine.mTaskInfo) {
            		DownloadEngine.createTaskInternal(engineThread.engine, (TaskInfo) msgObj, false, generalType);
            	}
                break;
            }
            case 116: {
            	engineThread.engine.setNetType(msg.arg1);
                break;
            }
            case 1001: {
            	// The media server is stopped before the engine. If obj holds a Handler, it then
            	// gets an empty message whose what is the caller's arg1.
            	DownloadEngine.stopMediaServer(engineThread.engine);
            	DownloadEngine.stopEngine(engineThread.engine);
            	if (null != msgObj) {
            		((Handler) msgObj).obtainMessage(msg.arg1).sendToTarget();
            	}
                break;
            }
            case 105: {
            	// obj must be a non-null TaskInfo; its id and listener, not arg1, choose the task
            	// to pause.
            	DownloadEngine.pauseTaskInternal(engineThread.engine, ((TaskInfo) msgObj).mTaskId, generalType, ((TaskInfo) msgObj).mListener);
                break;
            }         
            case 122: {
                // A payload of any other type is ignored without a reply.
                if (msgObj instanceof CallbackHolder) {
                	DownloadEngine.startMediaServer(engineThread.engine, (CallbackHolder) msgObj);
                }
                break;
            }
            
            case 107: {
            	// The batch codes 107, 111, 112 and 120 pass the whole Message, because the engine
            	// reads the task ids and reply target from it.
            	DownloadEngine.deleteTasksInternal(engineThread.engine, msg);
                break;
            }
            
            case 111: {
            	DownloadEngine.pauseTasksInternal(engineThread.engine, msg);
                break;
            }
            
            case 112: {
            	DownloadEngine.resumeTasksInternal(engineThread.engine, msg);
                break;
            }
            
            case 120: {
            	DownloadEngine.resumeTasksFromMessage(engineThread.engine, msg);
                break;
            }
            
            case 123: {
            	// The network state is refreshed before the task list update is posted, so the
            	// posted list reflects the new state.
            	DownloadEngine.updateNetworkState(engineThread.engine);
            	DownloadEngine.postTaskListUpdate(engineThread.engine);
                break;
            }
            case 20110809: {
                final Bundle b = msg.getData();
                // The bundle must hold the int keys "callBack" and "userData".
                DownloadEngine.sendMessageHandler(b.getInt("callBack"), b.getInt("userData"));
                break;
            }
            case 121: {
            	DownloadEngine.onRefreshModeChanged(engineThread.engine, msg.arg1);
                break;
            }
            case 124: {
            	// After the offline task is requested, a task that still exists is marked as done
            	// with offline speed-up. Its addition info is synced and saved, and its size and
            	// file extension are reported.
            	DownloadEngine.createLixianTaskFor(engineThread.engine, msg.arg1);
            	TaskInfo taskInfo = engineThread.engine.findTaskById(msg.arg1);
            	if (taskInfo != null) {
                    taskInfo.isLiXianSpeedDone = 1;
            		taskInfo.syncAdditionInfo();
            		TaskAdditionStore.getInstance().save(taskInfo.mAdditionInfo);
            		StatReporter2.reportUserName(
            				taskInfo.mFileSize , FileUtil.getFileExtension(taskInfo.mFileName));
            	}
            	break;
            }

            default:
                break;
        }

    }// func end

}// class end
