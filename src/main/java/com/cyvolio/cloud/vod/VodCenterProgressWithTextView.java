package com.cyvolio.cloud.vod;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The centre bar shown while a sideways drag seeks: the time dragged to and where it lies in the
 * video.
 */
public class VodCenterProgressWithTextView extends VodCenterProgressView {

    public VodCenterProgressWithTextView(Context context) {
        this(context, null);
    }

    public VodCenterProgressWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 160);
    }

    public void initProgress(int current, int total, String text) {
        bar.setMax(total);
        bar.setProgress(current);
        label.setText(text);
    }

    public void updateText(String text) {
        label.setText(text);
    }

    public CharSequence getText() {
        return label.getText();
    }
}
