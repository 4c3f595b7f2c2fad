package com.cyvolio.cloud.frame.funplay;

import com.cyvolio.cloud.member.login.LoginManager;

/** Signing in or out is noted; the fun-play page shows the new user when it comes back to the front. */
final class LoginStateListener implements LoginManager.LoginStateListener {
    final FunPlayFragment fragment;

    LoginStateListener(FunPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginStateChanged() {
        fragment.loginStateChanged = true;
    }
}
