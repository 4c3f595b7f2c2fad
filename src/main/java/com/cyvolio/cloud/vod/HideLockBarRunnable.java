/*
 * Slides the lock button out to the left and hides it once its delay ends.
 */
package com.cyvolio.cloud.vod;

import android.view.View;

/** Hides the lock button when its auto-hide time runs out. */
final class HideLockBarRunnable implements Runnable {
    final VodPlayerView view;

    HideLockBarRunnable(VodPlayerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // A button already hidden is left alone, so a run after it went away plays no animation.
        if (view.mBtnLock.getVisibility() == View.VISIBLE) {
            view.mBtnLock.startAnimation(android.view.animation.AnimationUtils.loadAnimation(
                    view.getContext(), com.cyvolio.cloud.R.anim.slide_out_to_left));
            view.mBtnLock.setVisibility(View.GONE);
        }
    }
}
