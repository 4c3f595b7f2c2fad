/*
 * Animation callback for the show transition: when the animation ends it sets animationEnabled and
 * makes the activity's contentView VISIBLE, which undoes what HideAnimationListener does at the
 * end of its animation.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;
import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {
    final ResourceGroupActivity activity;

    ShowAnimationListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.animationEnabled = true;
        this.activity.contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
