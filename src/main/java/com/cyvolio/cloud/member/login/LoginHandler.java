/*
 * Android Handler that reacts only to message code 606428 by calling
 * LoginManager.schedulePostLogin and ignores every other message. NetworkWatcher posts that code
 * with a delay.
 */
package com.cyvolio.cloud.member.login;

import android.os.Handler;
import android.os.Message;

final class LoginHandler extends Handler {
    final LoginManager manager;

    private LoginHandler(LoginManager loginManager) {
        this.manager = loginManager;
    }

    LoginHandler(LoginManager loginManager, byte b) {
        this(loginManager);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            // NetworkWatcher removes pending copies before re-sending this code, so a burst of
            // postings reaches this branch once.
            case 606428:
                LoginManager.schedulePostLogin();
                return;
            default:
                return;
        }
    }
}
