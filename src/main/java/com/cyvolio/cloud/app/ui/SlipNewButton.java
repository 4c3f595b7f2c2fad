/*
 * A custom view that draws a rounded track whose colour shows the state, with a white knob at the
 * left or right end. A click goes through performClick, which flips checked and then calls the
 * switch listener. setChecked only changes the state and redraws.
 */
package com.cyvolio.cloud.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob at one end. A click flips it and tells the switch
 * listener; {@link #setChecked} sets it without telling.
 */
public class SlipNewButton extends View {

    /** Hears the user flip the switch. */
    public interface OnSwitchListener {
        void onSwitched(boolean on);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnSwitchListener switchListener;

    public SlipNewButton(Context context) {
        this(context, null);
    }

    public SlipNewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        switchListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean on) {
        // Redraws only on a real change.
        if (checked != on) {
            checked = on;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        // A disabled switch does not flip or tell the listener, but the click still reaches super.
        if (isEnabled()) {
            setChecked(!checked);
            if (switchListener != null) {
                switchListener.onSwitched(checked);
            }
        }
        // super runs any OnClickListener and the click's accessibility work.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 52 by 30 dp, and resolveSize lets the parent's spec override it.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = h / 2f;
        // Disabled shows light grey whatever the state.
        paint.setColor(!isEnabled() ? 0xFFE0E0E0 : checked ? 0xFF4CAF50 : 0xFFBDBDBD);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's radius is 3 px less than the track's half height, leaving a ring. Its centre
        // sits r from the right edge when on.
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }
}
