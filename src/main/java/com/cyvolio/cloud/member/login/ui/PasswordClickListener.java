package com.cyvolio.cloud.member.login.ui;

import android.view.View;

/** A tap on the password field closes the hint popup and brings the keyboard. */
final class PasswordClickListener implements View.OnClickListener {

    final LoginActivity activity;

    PasswordClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        LoginActivity.showKeyboard(activity, v);
    }
}
