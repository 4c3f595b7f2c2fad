package com.cyvolio.cloud.frame.funplay;

import android.view.View;

/** The web ad page's back button: leaves full screen video, goes back a page, or closes. */
final class AdNetCloseListener implements View.OnClickListener {
    private final ActivityAdNet activity;

    AdNetCloseListener(ActivityAdNet activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
