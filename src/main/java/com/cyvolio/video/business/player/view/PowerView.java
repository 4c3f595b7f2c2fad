/*
 * Shows the battery charge as a percent text while the view is attached to a window. Attaching
 * registers a receiver for battery-change broadcasts and draws the last known level at once;
 * detaching unregisters it, so the two lifecycle calls must stay paired.
 */
package com.cyvolio.video.business.player.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The battery level in the full-screen player's top bar, kept up to date while shown.
 */
public class PowerView extends TextView {

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLevel(intent);
        }
    };

    public PowerView(Context context) {
        super(context);
    }

    public PowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Battery-change broadcasts are sticky, so registering returns the latest one, and showing
        // it fills the text before the next change arrives.
        Intent last = getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (last != null) {
            showLevel(last);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(batteryReceiver);
        super.onDetachedFromWindow();
    }

    private void showLevel(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            // Integer percent of the scale: level 45 of scale 50 gives "90%". A missing level (-1)
            // or a zero scale leaves the text unchanged.
            setText(level * 100 / scale + "%");
        }
    }
}
