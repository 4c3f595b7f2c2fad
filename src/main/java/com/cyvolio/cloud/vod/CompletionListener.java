/*
 * Reacts to the end of playback. It marks the current episode as played to its full duration,
 * saves a play record unless the user has logged out, and stops the player. It then either posts a
 * continue message to the activity's UI handler when a next episode exists, or finishes the
 * activity.
 */
package com.cyvolio.cloud.vod;

import com.cyvolio.cloud.R;
import android.media.MediaPlayer;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.vod.data.EpisodeInfo;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VodPlayerActivity activity;

    CompletionListener(VodPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp)
    {
        String s = VodPlayerActivity.TAG;
        EpisodeInfo episode = activity.mVodPlayerParams.getCurEpisode();
        // Setting the position to the full duration makes the record read as watched to the end.
        // PreparedListener maps a resume position equal to the duration back to 0.
        episode.lastPlayPos = activity.mVodPlayerParams.getCurEpisode().duration;
        activity.mCurPlayPos = episode.duration;
        // The play record is saved only for a user who is still logged in.
        if(!activity.isLogout && activity.mVodPlayerParams != null)
        {
            VodManager.getInstance();
            VodManager.savePlayRecord(activity.mVodPlayerParams.getCurEpisode(), activity.mVodPlayerParams.sourceType);
        }
        (new StringBuilder("curEpisodeInfo.mHaveNext ")).append(episode.hasNext);
        // The player is stopped before the branch, so it is stopped whether playback continues or
        // the activity closes.
        activity.stopPlayer();
        if(episode.hasNext)
        {
            activity.showToast(R.string.vod_toast_play_next, 1);
            StatReporter2.reportEvent("auto_continus");
            // The follow-up playback is handed to the activity's UI handler through message 77897
            // rather than started here.
            activity.mUIHandler.sendEmptyMessage(77897);
        } else
        if(!activity.isLogout)
        {
            String s1 = VodPlayerActivity.TAG;
            (new StringBuilder("OnCompletion isLogout ")).append(activity.isLogout);
            String s2 = VodPlayerActivity.TAG;
            (new StringBuilder("OnCompletion isPlaying ")).append(activity.isPlaying());
            // The activity finishes only when there is no next episode and the user is not logged
            // out; when logged out, nothing more happens here.
            activity.finish();
        }
    }
}
