/*
 * Click handler that sends the URL task list it holds to RemoteControlManager.createUrlTasks for a
 * fixed box and target directory.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;

import java.util.List;

final class CreateUrlTaskListener implements View.OnClickListener{
	
	final RemoteTest activity;
	/**
	 * Raw List shared with the activity that built it, so its contents at click time are what gets
	 * sent.
	 */
	final List urls;
	
	CreateUrlTaskListener(RemoteTest activity, List urls){
		this.activity = activity;
		this.urls = urls;
	}
	
	@Override
	public final void onClick(View v) {
		RemoteControlManager.getInstance().createUrlTasks("0066CE0090D7552X0001", 
				"E:/迅雷下载/", urls, new CreateUrlTaskCallback(this));
	}
}
