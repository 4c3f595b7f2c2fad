/*
 * When the popup menu closes, by any route, this makes the menu view no longer focusable in touch
 * mode.
 */
package com.cyvolio.cloud.task;

import android.widget.PopupWindow;

final class MenuDismissListener
        implements PopupWindow.OnDismissListener {
    private final DownloadListFragment fragment;

    MenuDismissListener(DownloadListFragment owner) {
        fragment = owner;
    }

    @Override
    public final void onDismiss() {
        String str = DownloadListFragment.TAG;
        fragment.mMenuView.setFocusableInTouchMode(false);
    }
}
