/*
 * Builds the dark panel for a volume or brightness drag in code: a white label over a horizontal
 * progress bar. initProgress sets the kind, the label, the range and the start value, and
 * updateProgress then moves only the bar while the drag goes on. The fields are package visible,
 * so the subclass that shows a seek time reuses the same label and bar.
 */
package com.cyvolio.cloud.vod;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The centre bar shown while a vertical drag sets volume or brightness: what it sets, and how far.
 */
public class VodCenterProgressView extends LinearLayout {
    /**
     * Package visible so the seek-time subclass can set its own text and range.
     */
    final TextView label;
    final ProgressBar bar;
    private CenterProgressType type;

    public VodCenterProgressView(Context context) {
        this(context, null);
    }

    public VodCenterProgressView(Context context, AttributeSet attrs) {
        // The volume and brightness panel uses a 120 dp bar, and the seek subclass passes 160.
        this(context, attrs, 120);
    }

    /** barWidth in dp. */
    VodCenterProgressView(Context context, AttributeSet attrs, int barWidth) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Black at alpha 0xaa, so the video still shows through the panel.
        setBackgroundColor(0xaa000000);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Converts dp to pixels: 120 dp at density 2.0 gives a 240 px bar.
        addView(bar, new LayoutParams((int) (barWidth * context.getResources().getDisplayMetrics().density),
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * Any type other than volume gets the brightness label.
     */
    public void initProgress(CenterProgressType type, int current, int total) {
        this.type = type;
        label.setText(getContext().getString(type == CenterProgressType.CenterProgress_Volume
                ? com.cyvolio.cloud.R.string.vod_center_volume : com.cyvolio.cloud.R.string.vod_center_brightness));
        // The max is set before the progress because a ProgressBar clamps progress to its current
        // max.
        bar.setMax(total);
        bar.setProgress(current);
    }

    public CenterProgressType getType() {
        return type;
    }

    /**
     * Changes only the bar; the label and max stay as initProgress left them.
     */
    public void updateProgress(int current) {
        bar.setProgress(current);
    }
}
