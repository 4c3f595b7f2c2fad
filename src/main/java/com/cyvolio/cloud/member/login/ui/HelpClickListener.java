/*
 * On a click, hides the keyboard first, then opens registration through the activity's static
 * openRegister helper.
 */
package com.cyvolio.cloud.member.login.ui;

import android.view.View;

/** The title bar's register button. */
final class HelpClickListener implements View.OnClickListener {

    final LoginActivity activity;

    HelpClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
        LoginActivity.openRegister(activity);
    }
}
