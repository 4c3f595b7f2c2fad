/*
 * Turns the login screen's numbered messages into screen updates. Codes 2 and 3, sent by the
 * sign-in listener for a refused account or password, show the first error hint plus the matching
 * popup, and code 1 shows the second hint. The union-login list message shows or hides the history
 * area by whether UnionLoginXmlParser.loginInfos has entries, redraws the grid and starts its icon
 * loads. The MSG_LOADED results of those loads then set each icon.
 */
package com.cyvolio.cloud.member.login.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.member.login.net.UnionLoginXmlParser;
import com.cyvolio.cloud.util.AsyncLoader;

/**
 * The login screen's messages: 1 the offline hint again after a retry, 2 the account was refused,
 * 3 the password was refused, 264285 the union-login list came, and the icons of that list.
 */
final class LoginHandler extends Handler {

    static final int MSG_UNION_LOGIN_LIST = 264285;

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.showSecondErrorHint();
                break;
            case 2:
                activity.showFirstErrorHint();
                LoginActivity.showAccountPopup(activity);
                break;
            case 3:
                activity.showFirstErrorHint();
                LoginActivity.showPasswordPopup(activity);
                break;
            case MSG_UNION_LOGIN_LIST:
                boolean any = UnionLoginXmlParser.loginInfos.size() > 0;
                activity.historyLayout.setVisibility(any ? View.VISIBLE : View.INVISIBLE);
                activity.historyHint.setVisibility(any ? View.VISIBLE : View.GONE);
                activity.accountAdapter.notifyDataSetChanged();
                LoginActivity.loadAccountIcons(activity);
                break;
            // arg2 goes to setIcon as the icon's slot and obj as its Bitmap; the cast requires
            // accountAdapter to be an AccountGridAdapter.
            case AsyncLoader.MSG_LOADED:
                ((AccountGridAdapter) activity.accountAdapter).setIcon(msg.arg2, (Bitmap) msg.obj);
                break;
            default:
                break;
        }
    }
}
