/*
 * Login result callback: only event 0 with errno 0 tells the page about the login, passing the
 * current user id from LoginManager; every other result is ignored.
 */
package com.cyvolio.cloud.promotion;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.StatusListener;

final class PromotionLoginCallback implements StatusListener {

    final PromotionMessageHandler handler;

    PromotionLoginCallback(PromotionMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onStatusChanged(int event, int errno) {
        if (event == 0 && errno == 0) {
            PromotionListActivity.notifyLogin(handler.activity, LoginManager.getInstance().getUserId());
        }
    }
}
