package com.cyvolio.cloud.member.login.ui;

import android.view.View;

/** The title bar's back button does what the back key does. */
final class BackClickListener implements View.OnClickListener {

    final LoginActivity activity;

    BackClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
