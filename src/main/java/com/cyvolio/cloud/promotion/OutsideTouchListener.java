/*
 * Closes the share popup of a PromotionCodeActivity when a touch lands outside the watched view
 * and consumes that touch; touches inside are passed on.
 */
package com.cyvolio.cloud.promotion;

import android.view.MotionEvent;
import android.view.View;

/**
 * 窗体的其他区域的点击， 用于dismiss提示
 *
 */
final class OutsideTouchListener implements View.OnTouchListener {
    final PromotionCodeActivity activity;

    OutsideTouchListener(PromotionCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Event coordinates are relative to the view, so on a 300-pixel-wide view a press at x =
        // -5 or x = 300 counts as outside.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && (x < 0 || x >= view.getWidth() || y < 0 || y >= view
                .getHeight())) {
            PromotionCodeActivity.dismissSharePopup(activity);
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            PromotionCodeActivity.dismissSharePopup(activity);
            return true;
        }
        return false;
    }
}
