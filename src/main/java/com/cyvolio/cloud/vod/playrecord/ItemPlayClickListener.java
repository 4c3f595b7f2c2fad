/*
 * Handles the play button of one row, which RecordAdapter binds to that row's record. It follows
 * the same playback rules as a row tap outside edit mode. Source type 0 plays the local file if it
 * exists. Types 1 and 2 require a network: status 100 fetches a play address through ActionManager
 * behind a cancellable loading dialog, and any other status plays the stored location through
 * VodManager. The button is hidden in edit mode, so this path never changes the selection.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.task.ActionManager;
import com.cyvolio.cloud.util.task.PlayRequest;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;

import java.io.File;

final class ItemPlayClickListener implements View.OnClickListener {

	final RecordAdapter adapter;
	
	final PlayRecord record;
	
	ItemPlayClickListener(RecordAdapter adapter, PlayRecord record) {
		this.adapter = adapter;
		this.record = record;
	}
	
	@Override
	public final void onClick(View view) {
		// The activity is reached through the adapter, since this listener holds only the adapter
		// and the record.
		PlayRecordActivtiy activity = adapter.activity;
		if (record != null) {
			switch (record.sourceType) {
			case 0:
				File file = new File(record.location);
				if (file.exists()) {
					VodManager.getInstance().playLocalFile(activity.getApplicationContext(),
							record.location);
				} else {
					ToastUtil.showToast(activity.getApplicationContext(),
							activity.getString(R.string.file_not_exists));
				}
				break;
			case 1:
			case 2:
				if (NetworkUtil.isNetworkConnected(activity
						.getApplicationContext())) {
					switch (record.status) {
					// Status 100 means no playable address is stored yet. The dialog goes in the
					// static field that PlayRecordResultCallback later dismisses and clears; a new
					// tap replaces whatever dialog was there.
					case 100:
						PlayRecordActivtiy.loadingDialog = new CommonLoadingDialog(activity);
						PlayRecordActivtiy.loadingDialog.setLoadingText(activity
								.getString(R.string.fetching_play_address));
						PlayRecordActivtiy.loadingDialog
								.setOnCancelListener(new CancelTaskListener(activity));
						PlayRecordActivtiy.loadingDialog.show();
						PlayRequest playRequest = new PlayRequest();
						// The request carries the record's ids and title and is marked as coming
						// from play records.
						playRequest.requestId = record.requestId;
						playRequest.fromPlayRecord = true;
						playRequest.taskId = record.taskId;
						playRequest.resourceId = record.resourceId;
						playRequest.title = record.title;
						// The result comes back through activity.downloadCallback, and taskLock
						// lets CancelTaskListener cancel this same request.
						ActionManager.getInstance().requestPlay(activity.taskLock, activity, playRequest,
								activity.downloadCallback);
						break;
					default:
						if (record.location != null) {
							VodPlayInfo vodPlayInfo = new VodPlayInfo();
							vodPlayInfo.title = record.title;
							vodPlayInfo.cid = record.cid;
							vodPlayInfo.gcid = record.gcid;
							vodPlayInfo.fileSize = record.fileSize;
							vodPlayInfo.url = record.location;
							VideoSourceType playSourceType;
							// sourceType is 1 or 2 here: 1 plays as normal and 2 as webpage,
							// stored in the subtitle field.
							switch (record.sourceType) {
							case 0:
								playSourceType = VideoSourceType.local_appinner;
								break;
							case 1:
								playSourceType = VideoSourceType.normal;
								break;
							case 2:
								playSourceType = VideoSourceType.webpage;
								break;
							default:
								playSourceType = VideoSourceType.normal;
								break;
							}
							vodPlayInfo.subtitle = playSourceType;
							vodPlayInfo.sourceId = record.sourceId;
							// flv is set as the format for every record.
							vodPlayInfo.format = VideoFormat.flv;
							VodManager.getInstance().play(activity.getApplicationContext(),
									vodPlayInfo);
						}
						break;
					}
				} else {
					ToastUtil.showToast(activity.getApplicationContext(),
							activity.getString(R.string.no_network));
				}
				break;
			}
		}
	}

}
