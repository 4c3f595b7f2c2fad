/*
 * Click handler that asks the RemoteControlManager singleton to list devices; unlike most handlers
 * here it passes no box ID, only a new callback.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;

final class DevicesListener implements View.OnClickListener{
	
	 final RemoteTest activity;
	 
	 DevicesListener(RemoteTest activity){
		this.activity = activity;
	 }
	 
	 @Override
	 public final void onClick(View v) {
		RemoteControlManager.getInstance().listDevices(
			new DevicesCallback(this));
	}
}
