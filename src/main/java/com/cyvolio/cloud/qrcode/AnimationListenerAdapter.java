/*
 * Implements the animation listener for the local scan screen with every callback left empty, so
 * attaching it reacts to no animation event.
 */
package com.cyvolio.cloud.qrcode;

import android.view.animation.Animation;

final class AnimationListenerAdapter implements Animation.AnimationListener {
    final LocalScancodeActivity activity;

    AnimationListenerAdapter(LocalScancodeActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Does nothing when the animation ends; no callback reads the held activity.
     */
    public final void onAnimationEnd(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
    }
}
