/*
 * Hides the normal title when its animation ends, but only if the edit title container still has
 * an animation attached. Start and repeat do nothing.
 */
package com.cyvolio.cloud.task;

import android.view.View;
import android.view.animation.Animation;

final class NormalTitleHideAnimListener
        implements Animation.AnimationListener {
    private final DownloadListFragment fragment;

    NormalTitleHideAnimListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the normal title's layout space, unlike the GONE used for the edit
        // title.
        if (fragment.mLyEditTitle.container.getAnimation() != null) {
            fragment.mLyNormalTitle.container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
