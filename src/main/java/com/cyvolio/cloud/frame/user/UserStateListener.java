package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.member.login.StateListener;

/** The account's data changed (VIP, name): the page is redrawn. */
final class UserStateListener implements StateListener {
    final UserFragment fragment;

    UserStateListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(boolean changed) {
        fragment.sendRefreshMessage();
    }
}
