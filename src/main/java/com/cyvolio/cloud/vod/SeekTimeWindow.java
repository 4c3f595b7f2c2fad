/*
 * Shows a text in a small dark, semi-transparent popup that does not take touches, and reports the
 * text's measured size for placing it.
 */
package com.cyvolio.cloud.vod;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The bubble over the seek bar's thumb that shows the time being dragged to.
 */
public final class SeekTimeWindow extends PopupWindow {
    private final TextView timeText;

    public SeekTimeWindow(Context context) {
        super(context);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setGravity(Gravity.CENTER);
        // Six density-independent pixels: at density 1.5 that is 9 px at the sides and 4 px above
        // and below after integer division.
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        timeText.setPadding(pad, pad / 2, pad, pad / 2);
        timeText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(timeText);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xcc000000));
        // Not touchable, so touches reach the windows beneath it instead of the popup.
        setTouchable(false);
    }

    public void setTimeText(String text) {
        timeText.setText(text);
    }

    private void measure() {
        timeText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Both sizes measure the text again on each call, so they follow the latest setTimeText even
     * before the window is shown.
     */
    public int getContentWidth() {
        measure();
        return timeText.getMeasuredWidth();
    }

    public int getContentHeight() {
        measure();
        return timeText.getMeasuredHeight();
    }
}
