/*
 * Closes ResourceGroupActivity's popup on touches outside the view. Both a down event outside the
 * view's bounds and ACTION_OUTSIDE dismiss it and are consumed; every other event returns false.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchListener implements View.OnTouchListener {

    /**
     * 外部activity
     */
    private final ResourceGroupActivity activity;

    /**
     * 构造器
     */
    OutsideTouchListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && (x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight())) {
            activity.dismissPopup();
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            activity.dismissPopup();
        } else {
            return false;
        }
        return true;
    }
}
