package com.cyvolio.video.business.caption.widget;

/** What the subtitle view asks the player it follows. */
public interface CaptionMediaPlayerListener {

    boolean isPlaying();

    boolean isBuffering();

    /** Milliseconds into the video. */
    int getCurrentPosition();
}
