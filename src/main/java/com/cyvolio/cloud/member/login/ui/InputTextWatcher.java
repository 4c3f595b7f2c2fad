/*
 * Watches one input field of the login screen. After each edit it shows that field's clear button
 * only while the field holds text, and it closes any hint popup; an edit to the password field
 * also drops the saved-password flags.
 */
package com.cyvolio.cloud.member.login.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

/** Shows a field's clear button while it has text; typing drops any saved password it showed. */
final class InputTextWatcher implements TextWatcher {

    final LoginActivity activity;
    final Button clearButton;

    InputTextWatcher(LoginActivity activity, Button clearButton) {
        this.activity = activity;
        this.clearButton = clearButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A change with both before and count at zero is ignored. For the password field, while a
        // saved password is shown, any text other than the ten-star placeholder resets both flags.
        if (before > 0 || count > 0) {
            if (clearButton == activity.clearPasswordButton && (activity.passwordFromStore || activity.usingSavedPassword)
                    && !"**********".contentEquals(s)) {
                LoginActivity.resetPasswordFromStore(activity);
                LoginActivity.resetUsingSavedPassword(activity);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        activity.dismissPopup();
    }
}
