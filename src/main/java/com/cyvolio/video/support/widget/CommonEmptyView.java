package com.cyvolio.video.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * What a list shows when it has nothing: a loading spinner, or a notice of two lines (top and
 * bottom text) with a refresh button when a listener is set.
 */
public class CommonEmptyView extends LinearLayout {

    private final ProgressBar progress;
    private final TextView topText;
    private final TextView bottomText;
    private final Button refreshButton;
    private boolean noticeUp;

    public CommonEmptyView(Context context) {
        this(context, null);
    }

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        topText = new TextView(context);
        topText.setGravity(Gravity.CENTER);
        bottomText = new TextView(context);
        bottomText.setGravity(Gravity.CENTER);
        refreshButton = new Button(context);
        refreshButton.setText("刷新");
        refreshButton.setVisibility(GONE);
        addView(progress);
        addView(topText);
        addView(bottomText);
        addView(refreshButton);
        hideLoading();
        topText.setVisibility(GONE);
        bottomText.setVisibility(GONE);
    }

    public void setTopText(CharSequence text) {
        topText.setText(text);
        reveal(topText);
    }

    public void setTopText(int resId) {
        setTopText(getContext().getText(resId));
    }

    public void setBottomText(CharSequence text) {
        bottomText.setText(text);
        reveal(bottomText);
    }

    public void setBottomText(int resId) {
        setBottomText(getContext().getText(resId));
    }

    /** A notice line set while the notice shows appears at once (callers set it after show()). */
    private void reveal(TextView line) {
        if (noticeUp) {
            line.setVisibility(line.length() > 0 ? VISIBLE : GONE);
        }
    }

    public CharSequence getTopText() {
        return topText.getText();
    }

    /** Shows the spinner in place of the notice. */
    public void showLoading() {
        setVisibility(VISIBLE);
        noticeUp = false;
        progress.setVisibility(VISIBLE);
        topText.setVisibility(GONE);
        bottomText.setVisibility(GONE);
        refreshButton.setVisibility(GONE);
    }

    public void hideLoading() {
        progress.setVisibility(GONE);
    }

    public boolean isLoading() {
        return getVisibility() == VISIBLE && progress.getVisibility() == VISIBLE;
    }

    /** Shows the notice (and the refresh button, when there is a listener). */
    public void show() {
        setVisibility(VISIBLE);
        noticeUp = true;
        progress.setVisibility(GONE);
        topText.setVisibility(topText.length() > 0 ? VISIBLE : GONE);
        bottomText.setVisibility(bottomText.length() > 0 ? VISIBLE : GONE);
        refreshButton.setVisibility(refreshButton.hasOnClickListeners() ? VISIBLE : GONE);
    }

    /** Shows the network-error notice. */
    public void showError() {
        topText.setText("网络不给力");
        bottomText.setText("请检查网络后点击刷新");
        show();
    }

    /** Hides the notice and the refresh button; the spinner stays as it is. */
    public void hideNotice() {
        noticeUp = false;
        topText.setVisibility(GONE);
        bottomText.setVisibility(GONE);
        refreshButton.setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** A listener set while the notice is up (after show()) shows the button at once. */
    public void setRefreshBtnOnClickListener(View.OnClickListener listener) {
        refreshButton.setOnClickListener(listener);
        if (noticeUp) {
            refreshButton.setVisibility(VISIBLE);
        }
    }
}
