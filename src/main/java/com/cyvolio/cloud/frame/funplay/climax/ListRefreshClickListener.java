package com.cyvolio.cloud.frame.funplay.climax;

import android.view.View;

/** The empty view's refresh button loads the tab again from its first page. */
final class ListRefreshClickListener implements View.OnClickListener {
    final ClimaxListFragment fragment;

    ListRefreshClickListener(ClimaxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideEmpty();
        fragment.showLoading();
        fragment.reload();
    }
}
