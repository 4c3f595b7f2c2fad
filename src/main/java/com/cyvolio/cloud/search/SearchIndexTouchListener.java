/*
 * Calls enableSuggest on SearchIndexActivity for every touch event on the watched view and returns
 * false, so the view still handles the touch normally.
 */
package com.cyvolio.cloud.search;

import android.view.MotionEvent;
import android.view.View;

final class SearchIndexTouchListener implements View.OnTouchListener {
    final SearchIndexActivity indexActivity;

    SearchIndexTouchListener(SearchIndexActivity searchIndexActivity) {
        this.indexActivity = searchIndexActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.indexActivity.enableSuggest();
        return false;
    }
}
