package com.cyvolio.cloud.member.login.ui;

import android.view.View;

/** The password field shows its clear button while it has focus and text. */
final class PasswordFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    PasswordFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        boolean show = hasFocus && activity.passwordInput.getText().length() > 0;
        activity.clearPasswordButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (hasFocus) {
            activity.clearAccountButton.setVisibility(View.INVISIBLE);
        }
    }
}
