/*
 * Routes clicks on the player's control bar to the activity and its player view by the clicked
 * view's id. Most branches read or write shared activity fields, such as the episode-change flag,
 * the pending play command and the seeking flag, so their result depends on state that other
 * listeners and handlers also change. While an episode change is running, the lock, episode-picker
 * and definition buttons do nothing.
 */
package com.cyvolio.cloud.vod;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class ControlBarClickListener implements View.OnClickListener {
	final VodPlayerActivity activity;

	ControlBarClickListener(VodPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// control
		case (R.id.unlock_btn):
			// The lock switch is wrapped by turning auto-hide off and back on, so the bar stays up
			// during the switch and the hide timer starts again afterwards.
			if (!activity.mIsChangingEpisode) {
				activity.mVodPlayerView.autoHideControlBar(false);
				activity.mVodPlayerView.switchScreenLock(activity.mVodPlayerParams);
				activity.mVodPlayerView.autoHideControlBar(true);
			}
			break;
		case (R.id.back):
			activity.finish();
			break;
		case (R.id.choose_episode_layout):
			if (!activity.mIsChangingEpisode) {
				activity.mVodPlayerView.performChooseEpisodeClick();
			}
			break;
			
			
        case (R.id.choose_episode):
            // The list opens only when the adapter exists, has at least one item and the control
            // bar is showing; otherwise the click does nothing.
            if (null != activity.mEpisodeListAdapter
                    && activity.mEpisodeListAdapter.getCount() > 0
                    && activity.mVodPlayerView.isControlBarVisible()) {
                activity.mVodPlayerView.switchEpisodeList();
                StatReporter2.reportTwoText(12201, null, null);
            }
            break;
		case (R.id.definition_choice_btn):
			if (!activity.mIsChangingEpisode) {
			    StatReporter2.reportTwoText(12203, null, null); //上报切换清晰度
				// Marks a start as pending, which DelayedStartRunnable checks before it calls
				// startPlayer.
				activity.mPlayCMD = PlayCommand.Play_Prepare_Start;	
				activity.mVodPlayerView.autoHideControlBar(false);
				activity.mVodPlayerView.switchDefinitionChoiceWindow();
				activity.mVodPlayerView.autoHideControlBar(true);
			}
			break;
		case (R.id.size_btn):
			activity.changeVideoScreenSize();
			break;
		case (R.id.rewind):
			VodPlayerActivity.LOG("playPre");
			activity.mVodPlayerView.autoHideControlBar(true);
			activity.mVodPlayerView.hideEpisodeList();
		    StatReporter2.reportEvent("manual_prev"); //手动上报点击上一集
			activity.playPre();
			break;
		case (R.id.main_btn):
			VodPlayerActivity.LOG("btn_vodplayerview_play");
			activity.mVodPlayerView.autoHideControlBar(true);
			activity.mVodPlayerView.hideEpisodeList();
			// A tap during a seek returns before the retry and play/pause checks, so it cannot
			// toggle playback mid-seek.
			if (activity.isSeeking) {
				VodPlayerActivity.LOG("isSeeking");
				return;
			}
			// The play-error lock state wins over play/pause: the main button then retries
			// instead.
			if (activity.mVodPlayerView.getLockState() == LockState.Locking_PlayError) {
			    activity.playRetry();
			} else if (activity.isPlaying()) {
				activity.pausePlayer();
			} else {
				activity.startPlayer();
			}
			break;
		case (R.id.forward):
		    VodPlayerActivity.LOG("playNext");
		    activity.mVodPlayerView.autoHideControlBar(true);
		    StatReporter2.reportEvent("manual_next"); //手动上报点击下一集
		    activity.mVodPlayerView.hideEpisodeList();
		    // Playback is paused before the next episode is requested.
		    activity.pausePlayer();
		    activity.playNext();
		    break;
		}
	}

	
}
