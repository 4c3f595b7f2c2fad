/*
 * Consumes back and search key events so that neither key can close the dialog. Every other key
 * returns false and keeps its default handling.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    private final DownloadListFragment fragment;

    DialogBackKeyListener(DownloadListFragment owner) {
        fragment = owner;
    }

    /**
     * 屏蔽后退、搜索按键
     */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return KeyEvent.KEYCODE_BACK == keyCode || KeyEvent.KEYCODE_SEARCH == keyCode;
    }

}
