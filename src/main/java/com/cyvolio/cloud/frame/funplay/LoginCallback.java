package com.cyvolio.cloud.frame.funplay;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.StatusListener;

/** The end of a sign-in the fun-play page asked for: signed in, the page's callback gets the user's details. */
final class LoginCallback implements StatusListener {
    final FunPlayFragment fragment;
    final String callback;

    LoginCallback(FunPlayFragment fragment, String callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onStatusChanged(int event, int code) {
        if (event != LoginManager.EVENT_LOGIN || code != 0 || FunPlayFragment.webView == null) {
            return;
        }
        FunPlayFragment.webView.loadUrl(FunPlayFragment.buildCallbackScript(callback));
    }
}
