package com.cyvolio.cloud.member.login.ui;

import com.cyvolio.cloud.member.login.StateListener;

/** The user's information changed: the account list is drawn again. */
final class LoginEventListenerImpl implements StateListener {

    final LoginActivity activity;

    LoginEventListenerImpl(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean loggedIn) {
        activity.accountAdapter.notifyDataSetChanged();
    }
}
