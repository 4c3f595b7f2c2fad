/*
 * Animation callback for the hide transition: when the animation ends it takes the activity's
 * contentView out of layout with GONE and clears animationEnabled, the flag that
 * ShowAnimationListener sets back to true.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
    final ResourceGroupActivity activity;

    HideAnimationListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.contentView.setVisibility(View.GONE);
        this.activity.animationEnabled = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
