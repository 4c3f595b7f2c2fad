package com.cyvolio.cloud.vod;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The centre bar shown while a sideways drag seeks: the time dragged to and where it lies in the
 * video.
 */
public class VodCenterProgressWithTextView extends LinearLayout {
    private TextView time;
    private ProgressBar bar;

    public VodCenterProgressWithTextView(Context context) {
        super(context);
        init(context);
    }

    public VodCenterProgressWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xaa000000);
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        time.setGravity(Gravity.CENTER);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams((int) (160 * context.getResources().getDisplayMetrics().density),
                LayoutParams.WRAP_CONTENT));
    }

    public void initProgress(int current, int total, String text) {
        bar.setMax(total);
        bar.setProgress(current);
        time.setText(text);
    }

    public void updateProgress(int current) {
        bar.setProgress(current);
    }

    public void updateText(String text) {
        time.setText(text);
    }

    public CharSequence getText() {
        return time.getText();
    }
}
