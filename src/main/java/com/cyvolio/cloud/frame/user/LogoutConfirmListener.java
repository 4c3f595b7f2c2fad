package com.cyvolio.cloud.frame.user;

import android.content.DialogInterface;

import com.cyvolio.cloud.member.login.LoginManager;

/** Confirmed logout: the account is signed out and the page redrawn. */
final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final UserFragment fragment;

    LogoutConfirmListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LoginManager.getInstance().logout();
        fragment.sendRefreshMessage();
    }
}
