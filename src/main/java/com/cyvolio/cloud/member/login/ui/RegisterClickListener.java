package com.cyvolio.cloud.member.login.ui;

import android.view.View;

/** The password field's clear button: empties the field (and any saved password it showed). */
final class RegisterClickListener implements View.OnClickListener {

    final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginActivity.resetPasswordFromStore(activity);
        LoginActivity.resetUsingSavedPassword(activity);
        activity.passwordInput.setText("");
        activity.passwordInput.requestFocus();
    }
}
