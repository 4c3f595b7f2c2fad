/*
 * Shows a tip view for a limited time and hides it again. Visibility changes only through Handler
 * messages 101 and 102, so shows and hides apply in the order they are posted.
 */
package com.cyvolio.video.business.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class LockTipView extends RelativeLayout {
    
    // 101 shows the tip, 102 hides it
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101: {
                    // Visibility is set only when it differs, which avoids redundant calls.
                    if (!(LockTipView.this.getVisibility() == VISIBLE)) {
                        LockTipView.this.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 102: {
                    if (LockTipView.this.getVisibility() == VISIBLE) {
                        LockTipView.this.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
        
    };
    
    public LockTipView(Context context) {
        super(context);
    }

    public LockTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initListeners();
    }
    
    private void initViews() {

    }
    
    private void initListeners() {
        
    }
    
    public void showTip() {
        showTipFor(2000);
    }
    
    /**
     * Queues the show and cancels any hide already scheduled, so a new call restarts the timer; it
     * then schedules a hide after millisecond ms. A value of 0 or less keeps the tip shown until
     * hideTip.
     */
    public void showTipFor(int millisecond) {
        handler.sendEmptyMessage(101);
        handler.removeMessages(102);
        if (millisecond > 0) {
            Message msg = handler.obtainMessage(102);
            handler.sendMessageDelayed(msg, millisecond);
        }
    }
    
    /**
     * Also drops a show still queued, so it cannot bring the tip back after this hide.
     */
    public void hideTip() {
        handler.sendEmptyMessage(102);
        handler.removeMessages(101);
    }
    
}
