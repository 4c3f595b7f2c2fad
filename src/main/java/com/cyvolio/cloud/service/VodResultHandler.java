/*
 * Applies playback query results to the engine's tasks and then tells every task list handler that
 * the list changed. It also counts the successful results for statistics.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.cloud.model.TaskInfo;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.util.List;

/**
 * 异步接收点播结果处理
 */
final class VodResultHandler implements VodCallback {
    
    private final DownloadEngine engine;
    VodResultHandler(final DownloadEngine engine){
        this.engine = engine;
    }

    
    @Override
    public final void onResults(final List<VodTaskResult> results) {
        int totalStatSucc = 0;
        if(null != results && ! results.isEmpty()) {
            for (VodTaskResult vodTaskResult : results) {
                final int taskId  = vodTaskResult.taskId;
                // 取得该任务参数
                final TaskInfo info = engine.findTaskById(taskId);
                if(null != info) {
                    if(0 == vodTaskResult.code) { 
                        // 可以点播
                        info.mCanVodFlag = 257;
                        info.mVodFormat = vodTaskResult.format;
                        totalStatSucc ++;
                    } else {
                        info.mCanVodFlag = 259;
                    }
                }
            }
            
            // Each handler gets one message 115 per non-empty batch, even when no result matched a
            // task.
            for (int j = 0; j < engine.mTaskListHandlers.size(); j++) {
                engine.mTaskListHandlers.get(j).obtainMessage(
                        115, 0, 0, null)
                        .sendToTarget();
            }
            // 统计
            if(totalStatSucc > 0) {
                StatReporter2.reportStringSignal("taskDetail", totalStatSucc);
            }
        }
    }
    
}// class end
