/*
 * Translates player info events into UI state. Buffering start shows a loading spinner for
 * non-local sources, sets isBuffering and counts the event. Buffering end hides the spinner and
 * either pauses the player or re-enables control-bar auto-hide. Code 1021 only refreshes the
 * spinner's percentage. Only the two buffering events are reported back to the player as handled.
 */
package com.cyvolio.cloud.vod;

import android.media.MediaPlayer;

import com.cyvolio.cloud.R;

final class InfoListener implements android.media.MediaPlayer.OnInfoListener {

    final VodPlayerActivity activity;

    InfoListener(VodPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean ret = false;
        (new StringBuilder("onInfo : mp = ")).append(mp).append(" , what = ").append(what).append(" , extra = ").append(extra).append(" mPlayerState = ");
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: //701  //缓冲开始,显示菊花
                String s1 = VodPlayerActivity.TAG;
                // Local sources skip the spinner but are still flagged as buffering and counted.
                if (!VodManager.isLocalPlay(activity.mVodPlayerParams.sourceType)) {
                    String s2 = VodPlayerActivity.TAG;
                    activity.mVodPlayerView.showCircleLoading(R.string.vodplayer_loading);
                }
                activity.isBuffering = true;
                // mBufferTimes grows by one per buffering-start event, so it counts stalls rather
                // than their length.
                activity.mBufferTimes += 1;
                ret = true;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                String s = VodPlayerActivity.TAG;
                // If the network dialog is up when buffering ends, playback is paused instead of
                // resuming normal control-bar behaviour.
                if (activity.mVodPlayerView.isNetworkDialogShowing()) {
                    activity.pausePlayer();
                } else {
                    activity.mVodPlayerView.autoHideControlBar(true);
                }
                String s3 = VodPlayerActivity.TAG;
                activity.mVodPlayerView.hideCircleLoading();
                activity.isBuffering = false;
                String s4 = VodPlayerActivity.TAG;
                ret = true;
                break;
            case 1021: // loading progress update, reported as not handled
                if (activity.mVodPlayerView != null) {
                    // The value shown is one more than extra, so an extra of 49 is displayed as
                    // 50. This is the only branch that guards against a null view.
                    activity.mVodPlayerView.updateCircleLoadingPercent(R.string.vodplayer_loading, extra + 1);
                }
                break;
            default:
                break;
        }
        // True tells MediaPlayer the event was consumed; code 1021 and unknown codes return false.
        return ret;
    }
}
