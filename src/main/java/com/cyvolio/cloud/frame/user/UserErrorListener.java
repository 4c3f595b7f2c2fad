package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.member.login.ErrorListener;

/** The login service reported an error (an ended session): the page is redrawn. */
final class UserErrorListener implements ErrorListener {
    final UserFragment fragment;

    UserErrorListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int error) {
        fragment.sendRefreshMessage();
    }
}
