/*
 * Progress callback that keeps the poster image and its background view at the same height as that
 * height changes.
 */
package com.cyvolio.cloud.task;

import android.view.ViewGroup;

import com.cyvolio.cloud.task.view.ProgressCallback;

final class ViewHeightChangeListener implements ProgressCallback {

    final TaskDetailPanel detailFragment;

    ViewHeightChangeListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onProgressUpdate(int oldHeight, int newHeight) {
        // Equal heights skip the update so that no layout is requested; e.g. a change from 300 to
        // 360 sets both views to 360.
        if (oldHeight != newHeight) {
            ViewGroup.LayoutParams params;
            params = detailFragment.posterImage.getLayoutParams();
            // The same new height is written to both views, so they always change together.
            params.height = newHeight;
            detailFragment.posterImage.setLayoutParams(params);
            params = detailFragment.posterBgImage.getLayoutParams();
            params.height = newHeight;
            detailFragment.posterBgImage.setLayoutParams(params);
        }
    }
}
