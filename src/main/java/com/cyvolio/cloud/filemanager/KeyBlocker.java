/*
 * Dialog key listener that returns true for every key. The dialog consumes all key events,
 * including back, so the back key cannot dismiss it.
 */
package com.cyvolio.cloud.filemanager;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 拦截对话框的所有按键
final class KeyBlocker implements DialogInterface.OnKeyListener {
    final FileManagerBaseActivity activity;

    KeyBlocker(FileManagerBaseActivity fileManagerBaseActivity) {
        activity = fileManagerBaseActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
