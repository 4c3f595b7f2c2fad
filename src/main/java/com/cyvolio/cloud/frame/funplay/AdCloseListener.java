package com.cyvolio.cloud.frame.funplay;

import android.view.View;

/** The ad page's back button: closes the page. */
final class AdCloseListener implements View.OnClickListener {
    private final ActivityAdA activity;

    AdCloseListener(ActivityAdA activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.close();
    }
}
