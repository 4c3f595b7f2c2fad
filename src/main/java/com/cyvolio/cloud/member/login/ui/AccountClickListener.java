package com.cyvolio.cloud.member.login.ui;

import android.view.View;

/** A tap on the account field closes the hint popup and brings the keyboard. */
final class AccountClickListener implements View.OnClickListener {

    final LoginActivity activity;

    AccountClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        LoginActivity.showKeyboard(activity, v);
    }
}
