/*
 * Handles the back key for ResourceGroupActivity's popup. On key-up of back it calls dismissPopup
 * and consumes the event; any other key or action returns false so normal handling continues.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    /**
     * 外部activity
     */
    private final ResourceGroupActivity activity;

    /**
     * 构造器
     */
    BackKeyListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the up event is consumed, so the back key-down still reaches other handlers, and
        // one press dismisses the popup once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.dismissPopup();
        } else {
            return false;
        }
        return true;
    }
}
