/*
 * Handler that, on code 97, clears the operating flags of the tasks in a TaskIdLists and then
 * posts a task list update.
 */
package com.cyvolio.cloud.service;

import android.os.Handler;
import android.os.Message;

final class LixianResourceHandler extends Handler {
	
	private final DownloadEngine engine;
	LixianResourceHandler(final DownloadEngine engine){
		this.engine = engine;
	}
    
    @Override
    public final void handleMessage(final Message msg) {

        switch (msg.what) {
        case 97: {
	        // obj must be a TaskIdLists. The flags are cleared before the update, so the posted
	        // list no longer shows those tasks as being operated on.
	        final TaskIdLists taskIdLists = (TaskIdLists) msg.obj;
	        DownloadEngine.clearOperatingFlags(engine, taskIdLists);
            DownloadEngine.postTaskListUpdate(engine);
        }
        	break;
        	
        default:
        	break;
        }
    }// func end

}// class end
