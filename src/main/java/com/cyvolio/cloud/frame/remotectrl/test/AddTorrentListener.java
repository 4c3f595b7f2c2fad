/*
 * Click handler that asks the RemoteControlManager singleton to create a BT task on a fixed box
 * from a torrent file path, with a fixed target directory.
 */
package com.cyvolio.cloud.frame.remotectrl.test;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;

final class AddTorrentListener implements View.OnClickListener{
	
    final RemoteTest activity;
	
	AddTorrentListener(RemoteTest activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Arguments: device ID, target directory, torrent path, the array {0}, and a new callback
		// made for this click.
		RemoteControlManager.getInstance().createBtTask("0066CE0090D7552X0001", "E:/迅雷下载/", "/sdcard/ubuntu.torrent", new int[]{0}, new AddTorrentCallback(this));
	}
}
