package com.cyvolio.cloud.frame.friend;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;

/**
 * One listener serves several views in FriendFragment and dispatches on view id. Ids with no case
 * do nothing.
 */
final class FriendClickListener implements View.OnClickListener {
    final FriendFragment fragment;

    FriendClickListener(FriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() != R.id.thunder_title_left) {
            switch (v.getId()) {
                case R.id.app_common_error_retry:// 网络错误时点击重试
                    fragment.loadFriendList();
                    break;

                // Logged out, this starts login like the login button does. Logged in, it starts a
                // load unless one is pending, and reports the stat either way.
                case R.id.app_empty_hint2:
                    if (!LoginManager.getInstance().isLoggedIn()) {
                        LoginManager.getInstance().login(
                                BrothersApplication.getInstance().getApplicationContext(),
                                null, 13);
                    } else {
                        // Skipping while isPending is set keeps a second load task from starting.
                        if (!fragment.isPending) {
                            fragment.showLoading();
                            new FriendListLoadTask(fragment).execute();
                        }
                        StatReporter2.reportUserOnly(LoginManager.getInstance()
                                .getUserId());
                    }
                    break;

                case R.id.app_empty_login:
                    LoginManager.getInstance().login(
                            BrothersApplication.getInstance().getApplicationContext(), null,
                            13);
                    break;

                case R.id.app_empty_tos2:
                    WebLauncher.init();
                    WebLauncher.open(this.fragment.mActivity, "http://vip.portal.example/tos.html", true,
                            WebPage.unknow);
                    break;
            }
        }
    }
}
