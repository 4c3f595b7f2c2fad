/*
 * Closes the PromotionCodeActivity's share popup when Back is released, and consumes that key.
 * Key-down events and other keys pass through unhandled.
 */
package com.cyvolio.cloud.promotion;

import android.view.KeyEvent;
import android.view.View;

final class PromotionBackKeyListener implements View.OnKeyListener {
	PromotionBackKeyListener(PromotionCodeActivity activity) {
		this.activity = activity;
	}
	
	final PromotionCodeActivity activity;
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            PromotionCodeActivity.dismissSharePopup(activity);
            return true;
        }
        return false;

    }
}
