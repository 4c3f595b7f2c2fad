/*
 * Dialog key listener that reports the back and search keys as consumed, so the dialog's own
 * handling of those two keys does not run.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    final TaskDetailPanel detailFragment;

    BackKeyListener(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode;
    }
}
