/*
 * Closes the declined logout question and drops the fragment's reference to the dialog, so the
 * fragment no longer holds it after it is dismissed.
 */
package com.cyvolio.cloud.frame.user;

import android.content.DialogInterface;

/** The logout question was declined. */
final class LogoutCancelListener implements DialogInterface.OnClickListener {
    final UserFragment fragment;

    LogoutCancelListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.logoutDialog = null;
    }
}
