package com.cyvolio.cloud.frame.funplay;

import com.cyvolio.cloud.member.login.FlagListener;

/** A sign-out while the fun-play page is in front: the page drops the user at once. */
final class LogoutListener implements FlagListener {
    final FunPlayFragment fragment;

    LogoutListener(FunPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFlagChanged(boolean signedIn) {
        fragment.loginStateChanged = true;
        if (!signedIn && FunPlayFragment.resumed && FunPlayFragment.webView != null) {
            FunPlayFragment.webView.loadUrl("javascript:window.loginCallBack()");
        }
    }
}
