package com.cyvolio.cloud.member.login.ui;

import android.view.View;

/** The account field shows its clear button while it has focus and text. */
final class AccountFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    AccountFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        boolean show = hasFocus && activity.accountInput.getText().length() > 0;
        activity.clearAccountButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (hasFocus) {
            activity.clearPasswordButton.setVisibility(View.INVISIBLE);
        }
    }
}
