package com.cyvolio.cloud.frame.nearby;

import com.cyvolio.cloud.member.login.LoginManager;

/** New details of the signed-in user (name, VIP): the page asks for them again through its refresh. */
final class NearbyLoginDataListener implements LoginManager.LoginDataListener {
    final NearbySecondFragment fragment;

    NearbyLoginDataListener(NearbySecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoginDataChanged() {
        if (!fragment.destroyed && fragment.webView != null) {
            fragment.webView.loadUrl("javascript:IClient.refresh()");
        }
    }
}
