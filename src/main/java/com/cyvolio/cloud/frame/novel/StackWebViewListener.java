package com.cyvolio.cloud.frame.novel;

import android.os.Bundle;
import android.os.Message;

import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.core.JsInterface;

/**
 * The book stack page's requests: a book or list address it asks to open goes to the browser.
 */
final class StackWebViewListener implements TaskEvents.MessageCallback {
    final NovelDisplayStackActivity activity;

    StackWebViewListener(NovelDisplayStackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case JsInterface.MSG_OPEN_URL:
            case JsInterface.MSG_OPEN_PAGE:
                Bundle data = msg.getData();
                String url = data == null ? null : data.getString("url_key");
                if (url != null) {
                    WebLauncher.openUrl(activity, url);
                }
                break;
            default:
                break;
        }
    }
}
