package com.cyvolio.cloud.vod;

import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.task.TaskCallbackAdapter;
import com.cyvolio.cloud.vod.data.EpisodeInfo;

/**
 * Gets the address of the episode picked in the episode list. Found, the current episode takes
 * it and plays it through message 77895; not found, the controls come back with a toast.
 */
final class EpisodeCrackCallback extends TaskCallbackAdapter {
	final VodPlayerActivity activity;

	EpisodeCrackCallback(VodPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode, String cid, String gcid, String requestName, String location, String savePath) {
		super.onResult(resultCode, cid, gcid, requestName, location, savePath);
		if (activity.isFinishing() || activity.mVodPlayerParams == null) {
			return;
		}
		EpisodeInfo episode = activity.mVodPlayerParams.getCurEpisode();
		if (resultCode == 0 && savePath != null) {
			episode.cid = activity.mSelectedEpisodeUrl;
			episode.playUrl = savePath;
			episode.lastPlayPos = 0;
			activity.mUIHandler.obtainMessage(77895, activity.mVodPlayerParams).sendToTarget();
		} else {
			activity.mIsChangingEpisode = false;
			activity.mVodPlayerView.setBottomBarLock(false, activity.mVodPlayerParams);
			activity.mVodPlayerView.hideCircleLoading();
			activity.showToast(R.string.play_error, Toast.LENGTH_LONG);
		}
	}
}
