/*
 * Hands PhotoView's photo-tap callback to the browse activity it was built with, keeping that
 * activity for its whole life.
 */
package com.cyvolio.cloud.frame.relax;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/** A tap on the still picture closes the browser. */
final class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    private final RelaxPicBrowseActivity activity;

    PhotoTapListener(RelaxPicBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // The tap position is ignored, so any point on the photo finishes the activity.
        activity.finish();
    }
}
