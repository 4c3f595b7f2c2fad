/*
 * Touch listener that closes the panel's popup menu when a touch lands outside the view.
 */
package com.cyvolio.cloud.task;

import android.view.MotionEvent;
import android.view.View;

final class OutsideTouchListener implements View.OnTouchListener {

    final TaskDetailPanel detailFragment;

    OutsideTouchListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Coordinates are relative to the view, so a press at x -5, or at x equal to the width,
        // falls outside it.
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean consumed = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && (x < 0 || x >= view.getWidth() || y < 0 || y >= view.getHeight())) {
            TaskDetailPanel.dismissPopupMenu(detailFragment);
            consumed = true;
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            TaskDetailPanel.dismissPopupMenu(detailFragment);
            consumed = true;
        }
        return consumed;
    }
}
