/*
 * Handles messages on the activity's UI handler and turns them into player and view actions. Init
 * results either store the request code, mark VodManager initialized and resolve the current
 * episode's play url, or reset VodManager and suspend with an error. Other codes carry prepare
 * completion, progress ticks, fatal player errors, a switch to a new media item, a move to the
 * next episode and paused task ids. Every path returns true, so each message counts as handled,
 * unknown ones included.
 */
package com.cyvolio.cloud.vod;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.playback.ResultStatus;
import com.cyvolio.cloud.service.CallbackHolder;
import com.cyvolio.cloud.service.TaskIdLists;

final class PlayerMessageHandler implements Handler.Callback  {
	final VodPlayerActivity activity;
	 PlayerMessageHandler(VodPlayerActivity activity){
		 this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 701:
			VodPlayerActivity.LOG("handle INIT_STATE_ALREAY : msg.obj = " + msg.obj);
			// Without a holder or a media item no play url can be resolved, so the player is
			// suspended instead.
			if (msg.obj == null || activity.mVodPlayerParams == null) {
				VodPlayerActivity.LOG("handle INIT_STATE_ALREADY : msg.obj == null");
				activity.suspendPlayer(R.string.play_error);
				return true;
			}

			// msg.obj must be a CallbackHolder here; any other type fails the cast.
			VodManager.requestCode = ((CallbackHolder) msg.obj).mRequestCode;
			VodManager.initialized = true;
			// The request code and flag are set before onInitialized and before the url is
			// resolved; the url is then given to the activity and checkReadyToPlay runs.
			VodManager.onInitialized();
			String url = VodManager.getPlayUrl(activity.mVodPlayerParams.getCurEpisode());
			activity.setPlayUrl(url);
			activity.checkReadyToPlay();
			break;
		case 702:
			VodPlayerActivity.LOG("handle INIT_STATE_FAIL");
			VodManager.initialized = false;
			VodManager.requestCode = 0;
			activity.suspendPlayer(R.string.play_error);
			break;
		case 703:
			VodPlayerActivity.LOG("handle INIT_STATE_NON_SUPPORT");
			VodManager.initialized = false;
			VodManager.requestCode = 0;
			activity.suspendPlayer(R.string.play_error);
			break;
		case 77893:
			// On prepare the view gets position and duration, the first-loading lock is released,
			// the surface scale is set and the loading bar is filled before the start time is
			// chosen.
			activity.mVodPlayerView.mediaPlayerPrepared(activity.mCurPlayPos, activity.mVideoDuration);

			activity.mVodPlayerView.setFirstLoadingLock(false, activity.mVodPlayerParams);
			activity.setSurfaceViewScale(2);
			activity.mVodPlayerView
					.setFirstLoadingProgress(100);
			long delt = System.currentTimeMillis()  - activity.mVodPlayerView.getFirstLoadingStartShowTime();

            /**
             * 播放器准备完毕以后，如果loading展示不足1s，为了避免突兀的视频闪烁刷新的现象，我们将在loading展示满1s后再开始播放。
             *
             */
            VodPlayerActivity.LOG("HANDLE_MSG_MEDIAPLAYER_PREPARED loading show time : " + activity.mVodPlayerView.getFirstLoadingStartShowTime());
            VodPlayerActivity.LOG("HANDLE_MSG_MEDIAPLAYER_PREPARED current time : " + System.currentTimeMillis());
            VodPlayerActivity.LOG("HANDLE_MSG_MEDIAPLAYER_PREPARED delt : " + delt);
            VodPlayerActivity.LOG("HANDLE_MSG_MEDIAPLAYER_PREPARED isShown " + activity.mVodPlayerView.isFirstLoadingShown());

			// If loading has shown for 300 ms, the start runnable is posted 700 ms later; if
			// loading is hidden or has shown 1000 ms or more, it runs at once.
			if (activity.mVodPlayerView.isFirstLoadingShown() && delt < 1000) {
				activity.mUIHandler.postDelayed(activity.mStartPlayOnPreparedRunnable, 1000 - delt);
				VodPlayerActivity.LOG("HANDLE_MSG_MEDIAPLAYER_PREPARED delayed " + (1000 - delt));
			} else {
				activity.mStartPlayOnPreparedRunnable.run();
				VodPlayerActivity.LOG("HANDLE_MSG_MEDIAPLAYER_PREPARED startPlayer now ");

			}
			break;
		case 77892:
			Bundle bundle = msg.getData();
			if (bundle != null) {
				int playPos = bundle.getInt("bundle_key_progress");
				// The toast fires only when crossing into the last 5000 ms: duration 600000,
				// stored 594000 and new 596000 trigger it; the next tick starts from 596000 and
				// does not.
				if (activity.mVideoDuration - activity.mCurPlayPos >= 5000) {
					if (activity.mVideoDuration - playPos < 5000) {
					    // The next-episode wording is used when the current episode has a
					    // following one.
					    if (activity.mVodPlayerParams.getCurEpisode().hasNext)
					        activity.showToast(R.string.mobile_network_remind_next_episode, Toast.LENGTH_LONG);
					    else
					        activity.showToast(R.string.mobile_network_remind, Toast.LENGTH_LONG);
					}
				}

				// A zero or negative position leaves the stored position unchanged.
				if (playPos > 0) {
					activity.mCurPlayPos = playPos;
				}

				String str_cur = bundle.getString("bundle_key_time");
				int nSpeedKb = bundle.getInt("bundle_key_speed", -1);

				// During a seek the position is passed as -1 rather than the stored one, while
				// time text and speed still update; speed is -1 when absent.
				if (activity.isSeeking) {
					activity.mVodPlayerView.updateProgress(-1, str_cur, nSpeedKb);
				} else {
					activity.mVodPlayerView.updateProgress(activity.mCurPlayPos, str_cur, nSpeedKb);
				}

			}
			break;
		case 77894:
			// Listeners are cleared and the progress timer stopped before suspending, then the
			// failure is reported.
			activity.clearMediaPlayerListeners();
			activity.stopUpdateTimerTask();
			activity.suspendPlayer(R.string.play_error);
			activity.reportVodFormat(ResultStatus.failed, "devsupport_err");
			break;

		case 77897:
            activity.playNext();
            break;
		case 77895:
            if (msg.obj instanceof MediaItem) {
                // The new media item replaces the current one; if its episode cid differs from the
                // selected url the selection follows it, then the player is reset and started
                // through the source type.
                activity.mVodPlayerParams = (MediaItem)msg.obj;
                activity.mVodPlayerView.initTitle(activity.mVodPlayerParams);

                if (activity.mSelectedEpisodeUrl != null && activity.mVodPlayerParams.getCurEpisode() != null &&
                        !activity.mSelectedEpisodeUrl.equals(activity.mVodPlayerParams.getCurEpisode().cid)) {
                    activity.mSelectedEpisodeUrl = activity.mVodPlayerParams.getCurEpisode().cid;
                    activity.mEpisodeListAdapter.notifyDataSetChanged();
                }

                activity.resetPlayer();
                activity.startupThroughSourceType(false);
            }
             break;
		case 77896:
	                VodPlayerActivity.LOG("HANDLE_MSG_REAL_PREPARE_PLAYER: " );
	                // Releases the bottom-bar lock and hides the circle loader, both set when an
	                // episode change begins, then shows the library-error toast.
	                activity.mVodPlayerView.setBottomBarLock(false, activity.mVodPlayerParams);
	                activity.mVodPlayerView.hideCircleLoading();
	                activity.showToast(R.string.player_lib_error, Toast.LENGTH_LONG);
	                break;
		case 77898: {
            // arg1 carries the string resource passed to suspendPlayer.
            int res = msg.arg1;
            activity.suspendPlayer(res);
			break;
		}
		case 98: {
            // msg.obj must be a TaskIdLists; its ids are kept on the activity.
            TaskIdLists obj = (TaskIdLists)msg.obj;
            activity.mPausedTaskIds = obj.taskIds;
			break;
		}
		default:
			break;
		}

		return true;
	}
	 
 }
