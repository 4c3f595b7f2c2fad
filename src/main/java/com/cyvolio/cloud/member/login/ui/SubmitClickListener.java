package com.cyvolio.cloud.member.login.ui;

import android.view.View;

/** The account field's clear button: empties the field and puts the caret there. */
final class SubmitClickListener implements View.OnClickListener {

    final LoginActivity activity;

    SubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.accountInput.setText("");
        activity.accountInput.requestFocus();
        activity.clearErrorHint();
    }
}
