package com.cyvolio.cloud.frame.funplay.climax;

import android.view.View;

/** The empty view's refresh button asks for the tabs again. */
final class RefreshClickListener implements View.OnClickListener {
    final ClimaxFragment fragment;

    RefreshClickListener(ClimaxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideEmpty();
        fragment.loadTabs();
    }
}
