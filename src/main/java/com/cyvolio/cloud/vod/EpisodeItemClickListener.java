/*
 * Handles a tap in the episode list by requesting a new playback address for the chosen episode.
 * Taps are ignored while a change is running, when there is no current episode or batch list, and
 * when the chosen resource's url equals the current episode's cid. Otherwise the UI is locked, the
 * change flag is set, playback pauses, and a PlayRequest goes to ActionManager with the activity's
 * crack callback as receiver of the result.
 */
package com.cyvolio.cloud.vod;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.util.task.ActionManager;
import com.cyvolio.cloud.util.task.PlayRequest;
import com.cyvolio.cloud.vod.data.EpisodeInfo;
import com.cyvolio.cloud.vod.data.VodLink;

final class EpisodeItemClickListener implements AdapterView.OnItemClickListener {
	final VodPlayerActivity activity;

	EpisodeItemClickListener(VodPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!activity.mIsChangingEpisode) {
			StatReporter2.reportTwoText(12202, null, null); //手动上报 点击选集按钮
			EpisodeInfo episode = null;
			if (null != activity.mVodPlayerParams) {
				episode = activity.mVodPlayerParams.getCurEpisode();
			}
			if (null == episode || null == episode.getBatchList()) {
				return;
			}

			VodLink episodeResource = activity.getEpisodeResource(position);

			if (null != episodeResource
					&& !episodeResource.url.equals(episode.cid)) {


                activity.mVodPlayerView.setBottomBarLock(true, activity.mVodPlayerParams);
                activity.mVodPlayerView.hideCenterProgressView();
                activity.mVodPlayerView.dimissVideoSeekBarThumb();
                activity.mVodPlayerView.showCircleLoading(R.string.changing_episode);
				// Set before the request starts, so further list taps and the guarded control-bar
				// buttons are ignored until the flag is cleared.
				activity.mIsChangingEpisode = true;

				activity.mVodPlayerView.hideEpisodeList();
				activity.pausePlayer();
				PlayRequest request = new PlayRequest();
				request.fileName = episode.fileName;
				request.resumable = false;
				request.url = episodeResource.url;
				request.playUrl = episode.playUrl;
				request.title = episode.title;
				// A new Object per request is passed to startCrack as its key.
				Object key = new Object();
				ActionManager.getInstance().startCrack(key,
						activity, request,
						activity.mOnCrackCallback);
				// The chosen url becomes the selection, and the adapter is notified so the list is
				// redrawn against it.
				activity.mSelectedEpisodeUrl = episodeResource.url;
				activity.mEpisodeListAdapter.notifyDataSetChanged();
				VodPlayerActivity.LOG(
						"choose resouce to play:"
								+ episodeResource.backupUrl + ",url: "
								+ episodeResource.url);
			}
		}
	}
}
