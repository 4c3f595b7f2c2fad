/*
 * Any editor action on the password field, whatever its actionId or key event, submits the login;
 * returning true marks the action as consumed.
 */
package com.cyvolio.cloud.member.login.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's action key on the password field signs in. */
final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    final LoginActivity activity;

    PasswordEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        LoginActivity.submitLogin(activity);
        return true;
    }
}
