package com.cyvolio.cloud.frame.novel;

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
        String url = JsInterface.askedUrl(msg);
        if (url != null) {
            WebLauncher.openUrl(activity, url);
        }
    }
}
