package com.cyvolio.cloud.frame.funplay;

import android.os.Message;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.core.JsInterface;

/**
 * The fun-play page's messages: a link it opens goes to the browser, a sign-in it asks for starts
 * the sign-in (the page hears the user's details), and a game it had downloaded (the download
 * service's message) is handed back to the page.
 */
final class WebViewListener implements TaskEvents.MessageCallback {
    final FunPlayFragment fragment;

    WebViewListener(FunPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || FunPlayFragment.webView == null) {
            return;
        }
        String url = JsInterface.askedUrl(msg);
        if (url != null) {
            WebLauncher.openUrl(fragment.getActivity(), url, msg.getData().getString("name_key"));
        }
        switch (msg.what) {
            case JsInterface.MSG_LOGIN:
                fragment.loginForCallback("{\"callback\":\"window.loginCallBack\"}");
                break;
            case TaskInfo.ADD_TASK_SUCCESS:
                if (msg.obj instanceof TaskInfo) {
                    fragment.goGameTask((TaskInfo) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
