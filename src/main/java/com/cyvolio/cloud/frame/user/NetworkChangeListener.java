package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.member.login.NetworkListener;

/** A login finished: its result goes to the page (0 signed in). */
final class NetworkChangeListener implements NetworkListener {
    final UserFragment fragment;

    NetworkChangeListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkChanged(int result, int errorCode, boolean flag) {
        fragment.sendStateMessage(result);
    }
}
