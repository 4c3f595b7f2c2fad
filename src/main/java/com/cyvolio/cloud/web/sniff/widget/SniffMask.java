/*
 * A view that consumes every touch it receives, so touches stop here instead of reaching views
 * beneath it, and passes each event on to an optional listener.
 */
package com.cyvolio.cloud.web.sniff.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SniffMask extends View {
    private final String TAG = SniffMask.class.getSimpleName();

    private OnMaskTouchListener listener;

    public SniffMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SniffMask(Context content) {
        this(content, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for every event of a gesture, the down, each move and the up alike, so the listener
        // fires many times per touch.
        if (listener != null) listener.onMaskTouch();
        return true;
    }

    public void setOnMaskTouchListener(OnMaskTouchListener listener) {
        this.listener = listener;
    }

    public interface OnMaskTouchListener {
        void onMaskTouch();
    }
}
