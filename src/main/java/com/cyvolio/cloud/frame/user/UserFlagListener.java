package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.member.login.FlagListener;

/** The account signed out or in: the page is redrawn. */
final class UserFlagListener implements FlagListener {
    final UserFragment fragment;

    UserFlagListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFlagChanged(boolean flag) {
        fragment.sendRefreshMessage();
    }
}
