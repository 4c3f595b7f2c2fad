/*
 * Animation listener tied to a task detail panel whose three callbacks do nothing, so an animation
 * given it runs with no reaction at its start, at a repeat or at its end.
 */
package com.cyvolio.cloud.task;

import android.view.animation.Animation;

final class AnimationListenerAdapter implements Animation.AnimationListener {

    final TaskDetailPanel detailFragment;

    AnimationListenerAdapter(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
