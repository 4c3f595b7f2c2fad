/*
 * View key listener that closes the detail panel's popup menu when the back key is released.
 */
package com.cyvolio.cloud.task;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyUpListener implements View.OnKeyListener {

    final TaskDetailPanel detailFragment;

    BackKeyUpListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the release is handled, so the press of back and every other key are passed on
        // unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            TaskDetailPanel.dismissPopupMenu(detailFragment);
            consumed = true;
        }
        return consumed;
    }
}
