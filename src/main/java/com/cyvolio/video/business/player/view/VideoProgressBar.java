package com.cyvolio.video.business.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The controller's progress bar: the play position, and how much is buffered as the second
 * progress.
 */
public class VideoProgressBar extends SeekBar {

    public static final int MAX = 1000;

    public VideoProgressBar(Context context) {
        this(context, null);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VideoProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMax(MAX);
    }

    /** percent (0-100) of the video is buffered. */
    public void setBufferPercent(int percent) {
        percent = Math.max(0, Math.min(100, percent));
        setSecondaryProgress(getMax() * percent / 100);
    }
}
