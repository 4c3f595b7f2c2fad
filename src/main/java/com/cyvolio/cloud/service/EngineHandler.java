package com.cyvolio.cloud.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.model.AdditionInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.task.bt.BtTaskInfo;
import com.cyvolio.cloud.util.FileUtil;

/**
 * messagehandler异步处理
 * 
 */
final class EngineHandler extends Handler {

	/**
	 * Runs engine work on the looper thread started by EngineThread.
	 */
	final EngineThread engineThread;
	EngineHandler(final EngineThread engineThread){
		this.engineThread = engineThread;
	}
    
    @Override
    public final void handleMessage(final Message msg) {
        new StringBuilder().append("start :").append(msg.toString());
        // obj and arg2 are read once. arg2 is the general type passed to startTask.
        final Object msgObj = msg.obj;
        final int generalType = msg.arg2;
        
        switch (msg.what) {
            case 1000: {
            	engineThread.engine.addTaskListListenerToList((Handler) msgObj, msg.arg1);
                break;
            }
            case 101: {
            	engineThread.engine.addTaskProgressListenerToList(msg.arg1, msg.arg2, (Handler) msgObj);
                break;
            }

            case 102: {
            	engineThread.engine.removeTaskProgresListener(msg.arg1, (Handler) msgObj);
                break;
            }
          
            // 100 and 115 both start without the flag; 106 passes true.
            case 100: {
            	engineThread.engine.startTask((TaskInfo) msgObj, false, generalType);
                break;
            }
            case 103: {
            	engineThread.engine.stopTask(msg.arg1, msg.arg2, (TaskInfo) msgObj);
                break;
            }
            case 106: {
            	engineThread.engine.startTask((TaskInfo) msgObj, true,generalType);
                break;
            }
            case 110: {
            	engineThread.engine.perpareCreateServerResource(msg.arg1, (int[]) msgObj);
                break;
            }
            case 109: {
            	engineThread.engine.doCreateBTTask((BtTaskInfo) msgObj,
                        msg.arg2);
                break;
            }
            case 114: {
            	engineThread.engine.reScanSDCard();
                break;
            }
            case 115: {
            	engineThread.engine.startTask((TaskInfo) msgObj, false, generalType);
                break;
            }
            case 116: {
            	engineThread.engine.serverRefreshTaskList(msg.arg1);
                break;
            }
            // After cancelling, replies to the Handler in obj, if any, with what equal to arg1.
            case 1001: {
            	engineThread.engine.cancelRefreshTaskList();
            	if (null != msgObj) {
            		((Handler) msgObj).obtainMessage(msg.arg1).sendToTarget();
            	}
                break;
            }
            case 105: {
            	engineThread.engine.addTaskToVodTaskManager((TaskInfo) msgObj);
                break;
            }         
            case 122: {
                // Any other obj type is ignored.
                if (msgObj instanceof CallbackHolder) {
                	engineThread.engine.sendCallBack((CallbackHolder) msgObj);
                }
                break;
            }
            
            case 107: {
            	engineThread.engine.postInit(msg);
                break;
            }
            
            case 111: {
            	engineThread.engine.reScanSDCardByPath(msg);
                break;
            }
            
            case 112: {
            	engineThread.engine.deleteLocalTaskExpiredByPath(msg);
                break;
            }
            
            case 120: {
            	engineThread.engine.checkCopyPathValid(msg);
                break;
            }
            
            case 123: {
            	engineThread.engine.startDownloadRefresh();
                break;
            }
            case 20110809: {
                final Bundle b = msg.getData();
                DownloadEngine.sendMessageHandler(b.getInt("callBack"), b.getInt("userData"));
                break;
            }
            case 121: {
            	engineThread.engine.checkWatchableLixian(msg.arg1);
                break;
            }
            // The progress update is sent even when the task is unknown. Only for a known task is
            // it marked with isLiXianSpeedDone = 1, its addition info synced before saving, and
            // reported.
            case 124: {
            	engineThread.engine.notifyProgressUpdate(msg.arg1);
            	TaskInfo taskInfo = engineThread.engine.getTaskInfo(msg.arg1);
            	if (taskInfo != null) {
                    taskInfo.isLiXianSpeedDone = 1;
            		taskInfo.syncAdditionInfo();
            		AdditionInfo.getInstance().saveAdditionInfo(taskInfo.mAdditionInfo);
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
