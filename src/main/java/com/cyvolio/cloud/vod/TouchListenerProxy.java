/*
 * Keeps the down point, the drag kind once fixed and the time of the last lone tap between events,
 * so one instance serves one view's touch stream.
 */
package com.cyvolio.cloud.vod;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reads taps and drags on the player surface and hands them to a {@link GestureListener}. A drag's
 * kind is fixed by its first move past the slop: mostly sideways is a seek, otherwise the half of
 * the view it started in picks brightness (left) or volume (right).
 */
public final class TouchListenerProxy implements View.OnTouchListener {
    /**
     * In raw pixels, not scaled by density.
     */
    private static final int SLOP = 16;
    private static final long DOUBLE_TAP_MS = 300;

    private GestureListener listener;
    private float downX;
    private float downY;
    private TouchGesture gesture;
    private long lastTapTime;

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no listener the view's own touch handling runs instead.
        if (listener == null) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Cleared so each drag picks its kind afresh.
                gesture = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (gesture == null) {
                    // A move of dx 10 and dy 12 stays under the slop and reports nothing.
                    if (Math.abs(dx) < SLOP && Math.abs(dy) < SLOP) {
                        return true;
                    }
                    // Ties count as sideways: dx 20 and dy -20 is a seek.
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        gesture = TouchGesture.touch_moveHorizontal;
                    } else if (downX < v.getWidth() / 2f) {
                        gesture = TouchGesture.touch_moveVerticalLeft;
                    } else {
                        gesture = TouchGesture.touch_moveVerticalRight;
                    }
                    listener.onGestureStart(gesture);
                }
                if (gesture == TouchGesture.touch_moveHorizontal) {
                    // Deltas run from the down point, so the first report already includes the
                    // slop distance.
                    listener.onSeekScroll(dx, 0);
                } else if (gesture == TouchGesture.touch_moveVerticalLeft) {
                    listener.onBrightnessScroll(0, dy);
                } else {
                    listener.onVolumeScroll(0, dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gesture != null) {
                    listener.onGestureEnd(gesture);
                    gesture = null;
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    long now = event.getEventTime();
                    // Taps at 1000 and 1250 ms give a single tap then a double tap; the reset to 0
                    // makes a third at 1400 ms single again.
                    if (now - lastTapTime < DOUBLE_TAP_MS) {
                        lastTapTime = 0;
                        listener.onDoubleTap();
                    } else {
                        lastTapTime = now;
                        listener.onSingleTap();
                    }
                }
                return true;
            default:
                return false;
        }
    }
}
