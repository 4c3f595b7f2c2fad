/*
 * Click handler that asks the RemoteControlManager singleton to rename a fixed box to a fixed
 * name, with a new callback for each click.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;

final class RenameListener implements View.OnClickListener{
	
	final RemoteTest activity;
	
	RenameListener(RemoteTest activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		RemoteControlManager.getInstance().renameDevice("0066CE0090D7552X0001", "太阳", new RenameCallback(this));
	}
}
