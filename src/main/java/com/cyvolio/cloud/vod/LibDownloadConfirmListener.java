/*
 * Confirms the player-library download: the dialog is dismissed and, when a download url is known,
 * the activity's receiver is registered on the local broadcast manager for the download action, a
 * background-download toast is shown and the download starts with the activity's listener.
 */
package com.cyvolio.cloud.vod;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.vod.libscomponent.PlayerLibHelper;

final class LibDownloadConfirmListener implements DialogInterface.OnClickListener {
	final VodPlayerActivity activity;

	LibDownloadConfirmListener(VodPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		try {
			String currentAppVer = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no url the dialog just closes and nothing is downloaded.
		if (activity.mLibDownloadUrl != null) {
			// The receiver is registered before startDownload, so it is in place for any broadcast
			// under this action.
			IntentFilter filter = new IntentFilter(
					"action_xl_downlaod_playerlib");
			LocalBroadcastManager.getInstance(activity).registerReceiver(
					activity.mLibDownloadReceiver, filter);
			activity.showToast(R.string.downloading_in_background, Toast.LENGTH_LONG);
			PlayerLibHelper.startDownload(activity, activity.mLibDownloadUrl, activity.mDownloadManagerListener);
		}
	}

}
