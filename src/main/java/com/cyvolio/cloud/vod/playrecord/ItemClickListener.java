/*
 * Handles a tap on a list row. In edit mode the tap toggles the record in selectedRecords,
 * redraws, and enables delete only while something is selected. Otherwise the record is played
 * according to its sourceType. Type 0 plays the local file at location if it exists. Types 1 and 2
 * need a network: status 100 asks ActionManager for a play address behind a cancellable loading
 * dialog, with the result going to downloadCallback, and any other status plays the stored
 * location through VodManager. Other sourceType values do nothing.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.view.View;
import android.widget.AdapterView;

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

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final PlayRecordActivtiy activity;
	
	ItemClickListener(PlayRecordActivtiy activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		PlayRecord record = activity.records.get(position);
		if (activity.editMode) {
			// toggle the selection of the clicked record
			int index = activity.selectedRecords.indexOf(record);
			if (index == -1) {
				activity.selectedRecords.add(record);
			} else {
				activity.selectedRecords.remove(index);
			}
			activity.adapter.notifyDataSetChanged();
			if (activity.selectedRecords.size() > 0) {
				activity.setActionsEnabled(true);
			} else {
				activity.setActionsEnabled(false);
			}
		} else {
			if (record != null) {
				switch (record.sourceType) {
				// Source type 0 is a file on the device; no network is needed, and a missing file
				// only shows a toast.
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
						// Status 100: the play address must be fetched first. The dialog goes in
						// the static field so that PlayRecordResultCallback can dismiss it when
						// the result arrives, and cancelling the dialog cancels the request
						// through taskLock.
						case 100:
							PlayRecordActivtiy.loadingDialog = new CommonLoadingDialog(activity);
							PlayRecordActivtiy.loadingDialog.setLoadingText(activity
									.getString(R.string.fetching_play_address));
							PlayRecordActivtiy.loadingDialog
									.setOnCancelListener(new CancelTaskListener(activity));
							PlayRecordActivtiy.loadingDialog.show();
							PlayRequest playRequest = new PlayRequest();
							playRequest.requestId = record.requestId;
							playRequest.fromPlayRecord = true;
							playRequest.taskId = record.taskId;
							playRequest.resourceId = record.resourceId;
							playRequest.title = record.title;
							// taskLock is also the key CancelTaskListener passes to cancel, so
							// both calls refer to the same request.
							ActionManager.getInstance().requestPlay(activity.taskLock, activity, playRequest,
									activity.downloadCallback);
							break;
						// Any other status plays record.location directly; a null location does
						// nothing.
						default:
							if (record.location != null) {
								VodPlayInfo vodPlayInfo = new VodPlayInfo();
								vodPlayInfo.title = record.title;
								vodPlayInfo.cid = record.cid;
								vodPlayInfo.gcid = record.gcid;
								vodPlayInfo.fileSize = record.fileSize;
								vodPlayInfo.url = record.location;
								VideoSourceType playSourceType;
								// Only sourceType 1 or 2 reaches this point, so 1 plays as normal
								// and 2 as webpage. The chosen type goes into the subtitle field.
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
								// The format is set to flv for every record.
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

}
