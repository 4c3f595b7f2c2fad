/*
 * Hides the soft keyboard of SearchIndexActivity when a touch on the watched view moves more than
 * 50 pixels vertically from where it went down. It never consumes an event.
 */
package com.cyvolio.cloud.search;

import android.view.MotionEvent;
import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;

final class SearchIndexScrollTouchListener implements View.OnTouchListener {
    /**
     * Y of the last ACTION_DOWN. Each ACTION_MOVE measures its distance from this value.
     */
    private float downY;
    final SearchIndexActivity indexActivity;

    SearchIndexScrollTouchListener(SearchIndexActivity searchIndexActivity) {
        this.indexActivity = searchIndexActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Every branch returns false so scrolling still happens.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downY = motionEvent.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Hide the keyboard once the finger has moved far enough vertically
                if (((int) Math.abs(motionEvent.getY() - this.downY)) <= 50) {
                    return false;
                }
                // Runs on every move past the threshold, not once per gesture. For example, a drag
                // reaching 51 pixels hides the keyboard, and so does each later move event.
                DeviceInfo.hideSoftInput(this.indexActivity.getBaseContext(), this.indexActivity.searchEdit);
                return false;
            default:
                return false;
        }
    }
}
