/*
 * A click on the sign-in area submits the login through the same static submitLogin path the
 * password keyboard action uses.
 */
package com.cyvolio.cloud.member.login.ui;

import android.view.View;

/** The sign-in button. */
final class SubmitAreaClickListener implements View.OnClickListener {

    final LoginActivity activity;

    SubmitAreaClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginActivity.submitLogin(activity);
    }
}
