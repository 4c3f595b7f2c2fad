/*
 * When a DownloadManager notification is clicked and the clicked ids include the stored id,
 * cancels the player library download, clears that id and shows a toast; other downloads are
 * ignored.
 */
package com.cyvolio.cloud.vod.libscomponent;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyvolio.cloud.R;

/**
 * 点击Notification的的窗口后会触发的广播
 * */
@SuppressLint("InlinedApi")
public class VodPlayerNotificationClickReceiver extends BroadcastReceiver{
	private static final String TAG = VodPlayerNotificationClickReceiver.class.getName();
	@Override
	public void onReceive(Context context, Intent intent) {
		long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
		
		long id = PlayerLibHelper.getDownloadId(context);
		
		if(ids != null){
			for(long current:ids){
				// Stops after the first match, so the toast shows only once.
				if(current == id){
					PlayerLibHelper.removeDownload(current, context);
					Toast.makeText(context, R.string.vod_player_lib_download_cancel, Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	}
}
