package com.cyvolio.cloud.vod;

import android.view.MotionEvent;
import android.view.View;

/**
 * While a finger is on the bottom bar its auto-hide waits; lifting the finger starts the wait
 * again. The touch goes on to the bar's own views.
 */
class BottomBarTouchListener implements View.OnTouchListener {
    final VodPlayerView view;

    BottomBarTouchListener(VodPlayerView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.autoHideControlBar(false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.autoHideControlBar(true);
        }
        return true;
    }
}
