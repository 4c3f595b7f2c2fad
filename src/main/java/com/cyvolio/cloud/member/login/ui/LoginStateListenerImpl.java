/*
 * Follows the sign-in the login screen started. A logging-in event switches the screen to loading,
 * and other non-login events are ignored. A login event records its error code and stops the
 * loading dots, then finishes login on code 0 or shows the failure.
 */
package com.cyvolio.cloud.member.login.ui;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;

/** Follows the sign-in the screen started: loading while it runs, then done or the error shown. */
final class LoginStateListenerImpl implements NetworkListener {

    final LoginActivity activity;

    LoginStateListenerImpl(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkChanged(int event, int errorCode, boolean loggedIn) {
        if (event == LoginManager.EVENT_LOGGING_IN) {
            activity.setLoadingState(true, false, false);
            return;
        }
        if (event != LoginManager.EVENT_LOGIN) {
            return;
        }
        activity.loginState.errorCode = errorCode;
        LoginActivity.stopLoadingDot(activity);
        if (errorCode == 0) {
            activity.setLoadingState(false, true, false);
            activity.finishLogin();
            return;
        }
        activity.setLoadingState(false, false, true);
        // Codes 2 and 3 go through the handler, which pairs the hint with the account or password
        // popup; other codes show only the hint and focus the password field.
        if (errorCode == 2 || errorCode == 3) {
            activity.handler.sendEmptyMessage(errorCode);
        } else {
            activity.showFirstErrorHint();
            activity.passwordInput.requestFocus();
        }
    }
}
