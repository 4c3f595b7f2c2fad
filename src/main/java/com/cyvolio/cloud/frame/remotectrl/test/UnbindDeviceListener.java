/*
 * Click handler that asks the RemoteControlManager singleton to unbind a fixed box, with a new
 * callback for each click.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;

final class UnbindDeviceListener implements View.OnClickListener{
	
    final RemoteTest activity;
	
    UnbindDeviceListener(RemoteTest activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// This box ID differs from the one the other handlers use, so this handler targets a
		// different device.
		RemoteControlManager.getInstance().unbindDevice("1048B1072645590X0001", 
				new UnbindDeviceCallback(this));
	}
}
