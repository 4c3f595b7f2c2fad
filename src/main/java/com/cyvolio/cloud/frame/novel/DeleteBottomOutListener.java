package com.cyvolio.cloud.frame.novel;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** When the bar's animation ends, the bar is left hidden. */
final class DeleteBottomOutListener extends BarAnimationListener {
    private final NovelDisplayBookRackActivity activity;

    DeleteBottomOutListener(NovelDisplayBookRackActivity activity) {
        super(false);
        this.activity = activity;
    }

    @Override
    protected View bar() {
        return activity.deleteBottomLayout;
    }
}
