package com.cyvolio.cloud.view;

import android.view.View;
import android.view.animation.Animation;

/** Leaves a bar shown, or hidden, when the bar's animation ends. */
public abstract class BarAnimationListener implements Animation.AnimationListener {
    private final int visibility;

    protected BarAnimationListener(boolean shown) {
        visibility = shown ? View.VISIBLE : View.GONE;
    }

    /** The bar, as it is when the animation ends. */
    protected abstract View bar();

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        bar().setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
