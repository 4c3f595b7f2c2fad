/*
 * Timer task posted by AutoDismissPopup.show() that dismisses the popup, swallowing any exception
 * dismiss() throws.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

final class PopupDismissTask implements Runnable {
    final AutoDismissPopup popup;

    PopupDismissTask(AutoDismissPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        try {
            popup.dismiss();
        } catch (Exception ex) {
        }
    }
}
