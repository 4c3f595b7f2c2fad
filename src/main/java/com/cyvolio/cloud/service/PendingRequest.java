/*
 * Holds the state of a request over several tasks: their ids, a cancelled flag, the Handler to
 * reply to, the TaskInfo objects, and the owning engine.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.cloud.model.TaskInfo;
import android.os.Handler;

import java.util.ArrayList;

final class PendingRequest
{
    
    public ArrayList<Integer> taskIds;
    public boolean cancelled;
    public Handler handler;
    ArrayList<TaskInfo> tasks;
    
    private final DownloadEngine engine;
    PendingRequest(final DownloadEngine engine){
        this.engine = engine;
    }
}
