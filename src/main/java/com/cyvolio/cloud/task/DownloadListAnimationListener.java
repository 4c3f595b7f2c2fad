/*
 * Animation listener for the download list fragment that makes its mLyBottomDel view visible when
 * the animation finishes.
 */
package com.cyvolio.cloud.task;

import android.view.View;
import android.view.animation.Animation;

final class DownloadListAnimationListener implements Animation.AnimationListener {

    final DownloadListFragment fragment;

    DownloadListAnimationListener(DownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Shown only at the end, so the view appears after the animation rather than during it;
        // start and repeat do nothing.
        fragment.mLyBottomDel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
