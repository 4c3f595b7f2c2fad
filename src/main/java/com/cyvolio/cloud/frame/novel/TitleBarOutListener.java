package com.cyvolio.cloud.frame.novel;

import android.view.View;
import android.view.animation.Animation;

/** When the bar's animation ends, the bar is left hidden. */
final class TitleBarOutListener implements Animation.AnimationListener {
    private final NovelDisplayBookRackActivity activity;

    TitleBarOutListener(NovelDisplayBookRackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.editBar.barView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
