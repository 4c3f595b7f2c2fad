/*
 * Click handler that asks RemoteControlManager to pause the task it was built with on a fixed box,
 * using a new callback each time.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;

final class PauseTaskListener implements View.OnClickListener{
	
	final RemoteTest activity;
	/**
	 * Shared with the start, channel and delete handlers, so all of them act on one task object.
	 */
	final RemoteTaskInfo task;
	
	PauseTaskListener(RemoteTest activity, RemoteTaskInfo task){
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		RemoteControlManager.getInstance().pauseTask("0066CE0090D7552X0001", 
				task, new PauseTaskCallback(this));
	}
}
