/*
 * Reacts to storage broadcasts: on a media eject it notifies DownloadDirManager on a worker thread
 * and warns the user, and for every broadcast it receives it refreshes the storage monitor.
 */
package com.cyvolio.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.StorageMonitor;
import com.cyvolio.cloud.util.ToastUtil;

public class SDCardListener extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		// The eject handling runs on a new thread so onReceive returns quickly, while the toast is
		// shown right away.
		if(intent.getAction().equals("android.intent.action.MEDIA_EJECT")){
			new Thread(){
				@Override
				public void run() {
					DownloadDirManager.getInstance().onSdCardEjected();
				}
			}.start();
			ToastUtil.show(context, "sd卡已拔出，迅雷影音本地下载功能可能不可用！", Toast.LENGTH_LONG);
		}
		StorageMonitor.getInstance().refresh();
	}
}
