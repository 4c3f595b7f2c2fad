/*
 * Shows a list of texts on one line and switches between them every four seconds through
 * SlideHandler. texts, currentIndex, restart and handler are package-visible so the handler can
 * read and change them while it holds the lock on texts. Attaching to a window restarts the
 * rotation for two or more texts, and detaching cancels it. makeView builds each single-line
 * TextView that the switcher shows.
 */
package com.cyvolio.cloud.frame.thunder;

import android.util.TypedValue;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

public class SlideText extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Message code shared with SlideHandler for one rotation step.
     */
    static final int WHAT_REOCCUR = 64289527;
    private int position = 0;
    /**
     * Starts at -1; updateAnimations installs the animations only at 2, and resetState moves 2 to
     * 1.
     */
    private int animState = -1;

    /**
     * When true, the next rotation step starts again from index 0.
     */
    boolean restart = false;

    private Context context;
    int currentIndex = 0;

    /**
     * Created on the constructing thread's Looper, so rotation steps run on that thread.
     */
    Handler handler = new SlideHandler(this);
    private Animation inAnimation;
    private Animation outAnimation;

    List<String> texts = new ArrayList<String>();

    public SlideText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Registering this view as factory makes the switcher call makeView for its child views.
        this.setFactory(this);

        inAnimation = AnimationUtils.loadAnimation(this.context,
                2130968606);
        outAnimation = AnimationUtils.loadAnimation(this.context,
                2130968607);

        // animState is still -1 here, so no animations are set.
        updateAnimations();
    }

    /**
     * Acts only at state 2: drops the animations and cancels the pending step.
     */
    final void resetState() {
        if (animState == 2) {
            animState = 1;
            updateAnimations();
            handler.removeMessages(WHAT_REOCCUR);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Back on a window, two or more texts rotate again.
        if (texts.size() > 1 && !handler.hasMessages(WHAT_REOCCUR)) {
            handler.sendEmptyMessageDelayed(WHAT_REOCCUR, 4000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Off its window the view stops rotating, so the pending message no longer holds it.
        handler.removeMessages(WHAT_REOCCUR);
        super.onDetachedFromWindow();
    }

    private void updateAnimations() {
        if (animState == 2) {
            setInAnimation(inAnimation);
            setOutAnimation(outAnimation);
        } else {
            setInAnimation(null);
            setOutAnimation(null);
        }
    }
    @Override
    public View makeView() {
        // Full width and wrapped height; with the single-line setting, long text is cut with an
        // ellipsis at the end.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        TextView t = new TextView(context);
        t.setLayoutParams(layoutParams);
        t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        t.setSingleLine();

        t.setIncludeFontPadding(false);
        // Half-transparent black shadow 2 px down; the text is half-transparent white at 12 dp.
        t.setShadowLayer(2, 0, 2, 0x80000000);
        t.setTextColor(0x80ffffff);
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        t.setEllipsize(TextUtils.TruncateAt.END);
        return t;
    }
}
