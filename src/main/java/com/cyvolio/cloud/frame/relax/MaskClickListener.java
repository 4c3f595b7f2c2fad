package com.cyvolio.cloud.frame.relax;

import android.view.View;

/** A tap on the layer over the picture closes the browser. */
final class MaskClickListener implements View.OnClickListener {
    private final RelaxPicBrowseActivity activity;

    MaskClickListener(RelaxPicBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
