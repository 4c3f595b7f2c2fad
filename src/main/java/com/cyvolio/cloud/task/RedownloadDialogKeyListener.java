/*
 * Consumes back and search key events for the redownload dialog so neither key can close it. Every
 * other key returns false and keeps its default handling.
 */
package com.cyvolio.cloud.task;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RedownloadDialogKeyListener implements DialogInterface.OnKeyListener {
    private final DownloadListFragment fragment;

    RedownloadDialogKeyListener(DownloadListFragment owner) {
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
