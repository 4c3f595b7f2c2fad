/*
 * Login status listener attached when the page script asks for login: for type 0 with value 0 it
 * sends the session id back to the page script and then refreshes the web view. Any other type and
 * value pair is ignored.
 */
package com.cyvolio.cloud.web;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.StatusListener;

final class DetailLoginCallback implements StatusListener {
    
    final DetailMessageHandler outer;
    
    DetailLoginCallback(DetailMessageHandler detailMessageHandler) {
        this.outer = detailMessageHandler;
    }

    @Override
    public final void onStatusChanged(int type, int value) {
        if (type == 0 && value == 0) {
            DetailPageBrowserActivity.sendLoginResult2Js(outer.activity, LoginManager.getInstance().getSessionId());
            outer.activity.webView.refresh();
        }
    }
}
