/*
 * Completes player preparation. It cancels the prepare timeout and takes the video duration and
 * size from the player. It picks a resume position and seeks to it when it is positive, unlocks
 * the bottom bar, then starts and pauses the player and posts message 77893 to the UI handler.
 * Last, it reports first-buffer time and format success to StatReporter2 and the activity.
 */
package com.cyvolio.cloud.vod;

import android.media.MediaPlayer;

import com.cyvolio.cloud.model.protocol.playback.DurationType;
import com.cyvolio.cloud.model.protocol.playback.ResultStatus;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VodPlayerActivity activity;

    PreparedListener(VodPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mp)
    {
        (new StringBuilder("mOnPreparedListener : onPrepared , mp = ")).append(mp);
        // Removing the timeout runnable stops it from firing after preparation has already
        // succeeded.
        activity.mUIHandler.removeCallbacks(activity.mPrepareTimeoutRunnable);
        activity.mIsChangingEpisode = false;
        VodManager.getInstance();
        // The resume position comes from VodManager for the current episode, before the duration
        // is known.
        activity.mCurPlayPos = VodManager.getPlayPosition(activity.mVodPlayerParams.getCurEpisode());
        if(mp != null)
        {
            activity.mVideoDuration = mp.getDuration();
            if(activity.mVideoDuration == 0)
            {
                String s = VodPlayerActivity.TAG;
            }
        } else
        {
            String s1 = VodPlayerActivity.TAG;
        }
        // The episode's duration is overwritten with the player's value; it stays 0 when the
        // player reports 0 or mp is null.
        activity.mVodPlayerParams.getCurEpisode().duration = activity.mVideoDuration;
        // A stored position of 800 becomes 0 because it is under 1000, and a position equal to the
        // duration (a finished episode) also restarts at 0.
        if(activity.mCurPlayPos == activity.mVodPlayerParams.getCurEpisode().duration || activity.mCurPlayPos < 1000)
            activity.mCurPlayPos = 0;
        activity.mVideoWidth = mp.getVideoWidth();
        activity.mVideoHeight = mp.getVideoHeight();
        if(activity.mCurPlayPos > 0)
            activity.seekToPlayer(activity.mCurPlayPos);
        activity.mVodPlayerView.setBottomBarLock(false, activity.mVodPlayerParams);
        // Starting and then pausing leaves the player prepared and paused; what happens next is
        // left to the UI handler's message 77893.
        activity.startPlayer();
        activity.pausePlayer();
        activity.mUIHandler.sendEmptyMessage(77893);
        StatReporter2.reportVodDuration(activity.mFirstBufferDuration, 0, DurationType.first_buffer, activity.getVodResourceFrom());
        (new StringBuilder("reportVodDuration : mFirstBufferDuration = ")).append(activity.mFirstBufferDuration);
        // The first-buffer time is reported once, then reset, so a later preparation measures from
        // zero.
        activity.mFirstBufferDuration = 0;
        activity.reportVodFormat(ResultStatus.success, "sucess");
    }
}
