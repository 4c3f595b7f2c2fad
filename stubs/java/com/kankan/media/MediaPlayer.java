package com.kankan.media;

/**
 * Stand-in for the kankan player library (the native player is not rebuilt): Android's own
 * MediaPlayer, with the library's listener types (handed this player) and its playback-buffering
 * callback, which reports the buffering percent while the player waits for data.
 */
public class MediaPlayer extends android.media.MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnPlaybackBufferingUpdateListener {
        void onPlaybackBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    private OnPlaybackBufferingUpdateListener playbackBufferingListener;

    public void setOnPreparedListener(final OnPreparedListener l) {
        super.setOnPreparedListener(mp -> l.onPrepared(this));
    }

    public void setOnCompletionListener(final OnCompletionListener l) {
        super.setOnCompletionListener(mp -> l.onCompletion(this));
    }

    /** Buffering percents go to both the buffering and the playback-buffering listener. */
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
        super.setOnBufferingUpdateListener((mp, percent) -> {
            l.onBufferingUpdate(this, percent);
            if (playbackBufferingListener != null) {
                playbackBufferingListener.onPlaybackBufferingUpdate(this, percent);
            }
        });
    }

    /**
     * Android reports a network stream's download percent, so that is what this listener receives
     * here. It is called only from inside the listener installed by setOnBufferingUpdateListener,
     * so it stays silent if no buffering listener is set.
     */
    public void setOnPlaybackBufferingUpdateListener(OnPlaybackBufferingUpdateListener l) {
        playbackBufferingListener = l;
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
        super.setOnSeekCompleteListener(mp -> l.onSeekComplete(this));
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) {
        super.setOnVideoSizeChangedListener((mp, w, h) -> l.onVideoSizeChanged(this, w, h));
    }

    public void setOnErrorListener(final OnErrorListener l) {
        super.setOnErrorListener((mp, what, extra) -> l.onError(this, what, extra));
    }

    public void setOnInfoListener(final OnInfoListener l) {
        super.setOnInfoListener((mp, what, extra) -> l.onInfo(this, what, extra));
    }
}
