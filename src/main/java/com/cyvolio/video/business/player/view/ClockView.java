/*
 * Shows the time of day as HH:mm and refreshes it from system time broadcasts while the view is
 * attached. Attaching registers a receiver for minute ticks, clock changes and time-zone changes
 * and draws the time at once. Detaching unregisters the receiver.
 */
package com.cyvolio.video.business.player.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time of day (HH:mm) in the full-screen player's top bar, moving on each minute.
 */
public class ClockView extends TextView {

    /**
     * Locale.US keeps the digits ASCII whatever the phone's language.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);

    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showTime();
        }
    };

    public ClockView(Context context) {
        super(context);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in code,
        // which is why the receiver is registered here and not declared elsewhere.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        getContext().registerReceiver(tickReceiver, filter);
        // Drawn at once because the first tick can be up to a minute away.
        showTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow; the receiver is registered only while
        // the view is attached.
        getContext().unregisterReceiver(tickReceiver);
        super.onDetachedFromWindow();
    }

    private void showTime() {
        setText(format.format(new Date()));
    }
}
