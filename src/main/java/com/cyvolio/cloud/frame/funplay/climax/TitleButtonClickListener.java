/*
 * Retries from the title bar: the empty view is hidden first, then the fragment loads the tabs
 * again.
 */
package com.cyvolio.cloud.frame.funplay.climax;

import android.view.View;

/** The title bar's right button reloads the tabs. */
final class TitleButtonClickListener implements View.OnClickListener {
    final ClimaxFragment fragment;

    TitleButtonClickListener(ClimaxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.hideEmpty();
        fragment.loadTabs();
    }
}
