/*
 * Click handler that asks the RemoteControlManager singleton for the task list of a fixed box,
 * with a new callback for each click.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;

final class TaskListListener implements View.OnClickListener{

	final RemoteTest activity;
	
	TaskListListener(RemoteTest activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		RemoteControlManager.getInstance().listTasks("0066CE0090D7552X0001", new TaskListCallback(this));
	}
}
