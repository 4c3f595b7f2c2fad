/*
 * Click handler that asks the RemoteControlManager singleton to bind a device using a fixed code
 * string, with a new callback for each click.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;

final class BindDeviceListener implements View.OnClickListener{
	
	final RemoteTest activity;
	
	BindDeviceListener(RemoteTest activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		RemoteControlManager.getInstance().bindDevice("BIND_CODE_PLACEHOLDER", new BindDeviceCallback(this));
	}
}
