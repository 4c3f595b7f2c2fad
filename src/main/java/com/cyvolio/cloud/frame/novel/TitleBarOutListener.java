package com.cyvolio.cloud.frame.novel;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** When the bar's animation ends, the bar is left hidden. */
final class TitleBarOutListener extends BarAnimationListener {
    private final NovelDisplayBookRackActivity activity;

    TitleBarOutListener(NovelDisplayBookRackActivity activity) {
        super(false);
        this.activity = activity;
    }

    @Override
    protected View bar() {
        return activity.editBar.barView;
    }
}
