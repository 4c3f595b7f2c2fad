/*
 * Drives the change from the edit title back to the normal title. The normal title becomes visible
 * as the animation starts, and the edit title container is removed from layout once it ends.
 */
package com.cyvolio.cloud.task;

import android.view.View;
import android.view.animation.Animation;

final class EditTitleShowAnimListener
        implements Animation.AnimationListener {
    private final DownloadListFragment fragment;

    EditTitleShowAnimListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.mLyEditTitle.container.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        fragment.mLyNormalTitle.container.setVisibility(View.VISIBLE);
    }
}
