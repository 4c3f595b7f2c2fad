/*
 * Click handler that deletes the one task it was built with: each click wraps that task in a list
 * and sends it to RemoteControlManager.deleteTasks for a fixed box.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;

import java.util.ArrayList;
import java.util.List;

final class BindTaskListener implements View.OnClickListener{
    
	final RemoteTest activity;
	final RemoteTaskInfo task;
	
	BindTaskListener(RemoteTest activity, RemoteTaskInfo task){
		this.activity = activity;
		this.task = task;
	}


	@Override
	public final void onClick(View v) {
		// A new list is built on every click, so repeated clicks never share or grow one list; it
		// always holds exactly this task.
		List<RemoteTaskInfo> tasks = new ArrayList<RemoteTaskInfo>();
		tasks.add(task);
		// The third argument is passed as true; a new callback is made for each request.
		RemoteControlManager.getInstance().deleteTasks("7427EAA58949UHOQ", 
				tasks, true, new BindTaskCallback(this));
	}
}
