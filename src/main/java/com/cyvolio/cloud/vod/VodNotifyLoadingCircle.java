/*
 * Builds a centred spinner with a white message line under it, entirely in code, and keeps the
 * panel hidden until show is called. Showing and hiding only switch the view's visibility, and the
 * message can be changed at any time, whether or not the panel is showing.
 */
package com.cyvolio.cloud.vod;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The spinning circle with a message shown while the player buffers or changes episode.
 */
public class VodNotifyLoadingCircle extends LinearLayout {
    private TextView message;

    public VodNotifyLoadingCircle(Context context) {
        super(context);
        init(context);
    }

    public VodNotifyLoadingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors share this set-up. The panel starts GONE, so it takes no space until show
     * is called.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public CharSequence getMessage() {
        return message.getText();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both report false.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
