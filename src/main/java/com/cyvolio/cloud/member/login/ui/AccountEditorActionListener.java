package com.cyvolio.cloud.member.login.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action key on the account field moves to the password field. */
final class AccountEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    AccountEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.passwordInput.requestFocus();
        return true;
    }
}
