/*
 * Click handler that calls RemoteControlManager.openVipChannel for the task it was built with on a
 * fixed box.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;

final class HighSpeedChannelListener implements View.OnClickListener{
	
	final RemoteTest activity;
	/**
	 * The same RemoteTaskInfo instance the activity gives to several other handlers, so any change
	 * to it is seen by all of them.
	 */
	final RemoteTaskInfo task;
	
	HighSpeedChannelListener(RemoteTest activity, RemoteTaskInfo task){
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		RemoteControlManager.getInstance().openVipChannel("0066CE0090D7552X0001", 
				task, new HighSpeedChannelCallback(this));
	}
}
