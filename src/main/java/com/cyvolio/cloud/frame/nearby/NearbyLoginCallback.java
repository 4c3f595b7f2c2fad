package com.cyvolio.cloud.frame.nearby;

import android.text.TextUtils;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.StatusListener;

/**
 * The end of a sign-in the nearby page asked for: signed in, the page's callback gets the user's
 * details (the page reloads when it named no callback).
 */
final class NearbyLoginCallback implements StatusListener {
    final NearbySecondFragment fragment;
    final String callback;

    NearbyLoginCallback(NearbySecondFragment fragment, String callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onStatusChanged(int event, int code) {
        if (event != LoginManager.EVENT_LOGIN || code != 0 || fragment.destroyed || fragment.webView == null) {
            return;
        }
        if (TextUtils.isEmpty(callback)) {
            fragment.webView.reload();
        } else {
            fragment.webView.loadUrl(NearbySecondFragment.buildUserInfoScript(callback));
        }
    }
}
