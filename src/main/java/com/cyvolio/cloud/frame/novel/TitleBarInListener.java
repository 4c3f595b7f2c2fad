package com.cyvolio.cloud.frame.novel;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** When the bar's animation ends, the bar is left shown. */
final class TitleBarInListener extends BarAnimationListener {
    private final NovelDisplayBookRackActivity activity;

    TitleBarInListener(NovelDisplayBookRackActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    protected View bar() {
        return activity.editBar.barView;
    }
}
