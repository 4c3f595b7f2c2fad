/*
 * Builds a black, centred vertical column with a white message above a horizontal progress bar,
 * and ties the back key to the loading state. setLoading drives the bar's visibility, its reset
 * and the view's focus. setMessage and setErrorMessage write the same text view, so whichever is
 * called last is what shows. Back is consumed only while loading and with a callback set.
 */
package com.cyvolio.cloud.vod;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The screen over the player until the video first plays: a message and a progress bar while it
 * loads, or the error that stopped it. Back while it loads tells the loading callback.
 */
public class VodPlayerFirstLoadingView extends LinearLayout {
    private TextView message;
    private ProgressBar progress;
    /**
     * Set only by setLoading, and read by onKeyUp to decide whether back cancels the load.
     */
    private boolean loading;
    private LoadingCallback callback;

    public VodPlayerFirstLoadingView(Context context) {
        super(context);
        init(context);
    }

    public VodPlayerFirstLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        // The horizontal style is what makes setProgress draw as a filled bar; with max 100 a
        // percent maps directly, so 40 fills 40%.
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Converts 200dp to pixels, so at density 2.0 the bar is 400px wide.
        addView(progress, new LayoutParams((int) (200 * context.getResources().getDisplayMetrics().density),
                LayoutParams.WRAP_CONTENT));
        // Lets requestFocus in setLoading take focus even in touch mode, so the back key's events
        // reach onKeyUp.
        setFocusableInTouchMode(true);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            // Each new load starts from an empty bar rather than the last load's value.
            progress.setProgress(0);
            requestFocus();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public CharSequence getMessage() {
        return message.getText();
    }

    public void setErrorMessage(String text) {
        message.setText(text);
    }

    public void setLoadingProgress(int percent) {
        progress.setProgress(percent);
    }

    public void setLoadingCallback(LoadingCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed only when all three hold; while an error shows (loading false) it falls
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && loading && callback != null) {
            callback.onLoadingCanceled();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
