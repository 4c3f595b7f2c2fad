package com.cyvolio.video.business.player.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Centred overlay that changes the player window's brightness as a vertical swipe on the left
 * half goes on, and shows the level.
 */
public class GestureLightView extends RelativeLayout {

    private final TextView levelText;
    private final Handler handler = new Handler();
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public GestureLightView(Context context) {
        this(context, null);
    }

    public GestureLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        levelText = new TextView(context);
        levelText.setTextColor(0xffffffff);
        levelText.setTextSize(18);
        levelText.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(levelText, params);
    }

    /**
     * A swipe of deltaY (up is positive) over a screen of screenHeight moves the brightness by the
     * same fraction; the window's brightness stays within 0.01 and 1.
     */
    public void adjustLightByDistance(float deltaY, float screenHeight, Activity activity) {
        if (activity == null || screenHeight <= 0) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        float brightness = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
        brightness += deltaY / screenHeight;
        brightness = Math.max(0.01f, Math.min(1f, brightness));
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
        levelText.setText("亮度 " + Math.round(brightness * 100) + "%");
        setVisibility(VISIBLE);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1000);
    }

    public void hideView() {
        handler.removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }
}
