/*
 * Lock button for the player. A click anywhere on the view flips the locked flag, swaps the icon
 * background between the on and off selectors, and then tells the Callback the new state.
 * Visibility is driven through Handler messages 101 and 102, and showLock keeps the button on
 * screen for three seconds unless it is shown again.
 */
package com.cyvolio.video.business.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvolio.cloud.R;

public class LockView extends RelativeLayout {
    
    private ImageView lockIcon;
    /**
     * Starts false; only setLockMode changes it.
     */
    private boolean locked;

    private Callback callback;

    // 101 shows the lock button, 102 hides it
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: {
                    if (!(LockView.this.getVisibility() == VISIBLE)) {
                        LockView.this.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 102: {
                    if (LockView.this.getVisibility() == VISIBLE) {
                        LockView.this.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

    };
    
    public LockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockView(Context context) {
        super(context);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initListeners();
    }
    
    private void initViews() {
        // The click listener is set on the whole view, not only on the icon.
        lockIcon = (ImageView) findViewById(R.id.iv_lock);
        setOnClickListener(new OnClickListener() {
            
            public void onClick(View v) {
                // setLockMode runs before the callback, so the icon already matches the state the
                // callback receives.
                if (isLocked()) {
                    setLockMode(false);
                    if (callback != null) {
                        callback.onLockChanged(false);
                    }
                } else {
                    setLockMode(true);
                    if (callback != null) {
                        callback.onLockChanged(true);
                    }
                }
            }
            
        });
    }
    
    private void initListeners() {
        
    }
    
    public void showLock() {
        showLockFor(3000);
    }
    
    /**
     * Cancels a hide already scheduled so each call restarts the timer; 0 or less keeps the button
     * shown until hideLock.
     */
    public void showLockFor(int millisecond) {
        handler.sendEmptyMessage(101);
        handler.removeMessages(102);
        if (millisecond > 0) {
            Message msg = handler.obtainMessage(102);
            handler.sendMessageDelayed(msg, millisecond);
        }
    }

    /**
     * A hide scheduled by showLockFor stays queued.
     */
    public void hideLock() {
        handler.sendEmptyMessage(102);
    }

    /**
     * Does not notify the callback, unlike a click; it needs lockIcon, which is looked up in
     * onFinishInflate.
     */
    public void setLockMode(boolean locked) {
        this.locked = locked;
        if (locked) {
            lockIcon.setBackgroundResource(R.drawable.player_controller_lock_on_selector);
        } else {
            lockIcon.setBackgroundResource(R.drawable.player_controller_lock_off_selector);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {

        public void onLockChanged(boolean isLock);
    }

}
