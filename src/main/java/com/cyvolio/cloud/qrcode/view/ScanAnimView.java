/*
 * Sweeps a scan-line image down its parent while the view is visible; making it visible starts a
 * sweep that repeats without end, and any other visibility stops the sweep first.
 */
package com.cyvolio.cloud.qrcode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/** The scan line that sweeps over the picture while it is read. */
public final class ScanAnimView extends ImageView {

    /**
     * Attached to each new sweep, so it must be set before the view is made visible; a later
     * change only reaches the next sweep.
     */
    private Animation.AnimationListener listener;

    public ScanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        this.listener = listener;
    }

    /** Visible: shown and sweeping; otherwise stopped and hidden (or made invisible). */
    public void setViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // Moves from the parent's top down 0.9 of the parent's height, keeping x; at 1500 ms
            // it restarts from the top every 1.5 seconds.
            TranslateAnimation sweep = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0.9f);
            sweep.setDuration(1500);
            sweep.setRepeatCount(Animation.INFINITE);
            sweep.setAnimationListener(listener);
            setVisibility(View.VISIBLE);
            startAnimation(sweep);
        } else {
            // Stops the repeating sweep.
            clearAnimation();
            setVisibility(visibility);
        }
    }
}
