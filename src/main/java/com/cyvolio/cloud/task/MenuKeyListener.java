/*
 * Consumes every menu-key down event on the menu view, closing the menu and clearing its
 * touch-mode focusability if it is showing. Other keys and menu key-up events return false.
 */
package com.cyvolio.cloud.task;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener
        implements View.OnKeyListener {
    private final DownloadListFragment fragment;

    MenuKeyListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean bConsumeEvent = false;
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragment.mMenu.isShowing()) {
                String str = DownloadListFragment.TAG;
                fragment.dismissMenu();
                fragment.mMenuView.setFocusableInTouchMode(false);
            } else {
                String str2 = DownloadListFragment.TAG;
            }
            // This is true even when the menu was already closed.
            bConsumeEvent = true;
        }
        return bConsumeEvent;
    }
}
