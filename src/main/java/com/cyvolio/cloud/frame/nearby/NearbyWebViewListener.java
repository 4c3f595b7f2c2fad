package com.cyvolio.cloud.frame.nearby;

import android.os.Message;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.core.JsInterface;

/**
 * The nearby page's messages: a link it opens goes to the browser, a sign-in it asks for starts the
 * sign-in, and a download made from it (the download service's message) is told to the page.
 */
final class NearbyWebViewListener implements TaskEvents.MessageCallback {
    final NearbySecondFragment fragment;

    NearbyWebViewListener(NearbySecondFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.destroyed || fragment.getActivity() == null) {
            return;
        }
        String url = JsInterface.askedUrl(msg);
        if (url != null) {
            WebLauncher.openUrl(fragment.getActivity(), url);
        }
        switch (msg.what) {
            case JsInterface.MSG_LOGIN:
                LoginManager.getInstance().login(fragment.getActivity(), new NearbyLoginCallback(fragment, null), 15);
                break;
            case TaskInfo.ADD_TASK_SUCCESS:
                if (msg.obj instanceof TaskInfo) {
                    fragment.notifyTaskAdded((TaskInfo) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
