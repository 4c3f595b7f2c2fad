/*
 * Counts whole seconds down: setCountDown sets and shows the start value, start ticks once a
 * second on the view's queue, and detaching stops the ticks.
 */
package com.cyvolio.cloud.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the seconds left, counting down once a second from the set value to 1. */
public class CountDownTextView extends TextView {
    private long remaining;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            remaining--;
            // Zero is never shown: from 3 it shows 2, then 1, and on the third tick stops with 1
            // still displayed.
            if (remaining <= 0) {
                running = false;
                return;
            }
            setText(String.valueOf(remaining));
            postDelayed(this, 1000);
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDown(long seconds) {
        remaining = seconds;
        setText(String.valueOf(seconds));
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // Ignored while running or when nothing is left, so repeated calls don't post a second
        // tick.
        if (!running && remaining > 0) {
            running = true;
            postDelayed(tick, 1000);
        }
    }

    public long getRemaining() {
        return remaining;
    }

    @Override
    protected void onDetachedFromWindow() {
        running = false;
        // Removes the pending tick so it cannot run after the view is detached.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
