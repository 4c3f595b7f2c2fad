/*
 * Turns the standard horizontal SeekBar upright by swapping width and height in layout and
 * measuring, rotating the canvas before the base class draws, and working out progress from the
 * touch's height. The listener is kept here as well as in the base class, so the touch handler can
 * call the start and stop tracking callbacks itself.
 */
package com.cyvolio.cloud.vod;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright (the volume bar): bottom is 0, top is max. A touch sets the progress
 * from its height and tells the listener as a user change.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * Kept so onTouchEvent can report the start and end of a drag, because this class handles
     * touches without the base class.
     */
    private OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        changeListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped, so the base bar lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the measured result back: a bar measured 300
        // wide by 40 high ends up 40 wide by 300 high.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 degrees and then shifting by -height maps the track's x to height minus
        // x, so progress 0 is drawn at the bottom and max at the top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch goes on to other views.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(this);
                }
                // fall through
            case MotionEvent.ACTION_MOVE:
                // Kept at least 1 so the division below cannot be by zero before layout.
                int h = Math.max(1, getHeight());
                // Distance from the bottom as a share of the height: max 100, height 200 and a
                // touch at y 50 give 100 * 150 / 200 = 75.
                int p = (int) (getMax() * (h - event.getY()) / h);
                // Touches above or below the bar would give values outside the range, so the
                // result is clamped to 0..max.
                setProgress(Math.max(0, Math.min(getMax(), p)));
                // Runs the swapped size change again, so the base bar lays itself out anew after
                // the progress change.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }
}
