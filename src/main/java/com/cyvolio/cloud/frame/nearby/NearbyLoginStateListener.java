package com.cyvolio.cloud.frame.nearby;

import com.cyvolio.cloud.member.login.LoginManager;

/** Signing in or out reloads the nearby page, which shows the signed-in user's neighbours. */
final class NearbyLoginStateListener implements LoginManager.LoginStateListener {
    final NearbySecondFragment fragment;

    NearbyLoginStateListener(NearbySecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginStateChanged() {
        if (!fragment.destroyed && fragment.webView != null) {
            fragment.webView.reload();
        }
    }
}
