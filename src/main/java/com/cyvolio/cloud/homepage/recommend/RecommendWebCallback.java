package com.cyvolio.cloud.homepage.recommend;

import android.os.Message;

import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.core.JsInterface;

/**
 * The hot-recommendation page's bridge calls: an address or a titled page the page asks for
 * opens in the detail-page browser.
 */
final class RecommendWebCallback implements TaskEvents.MessageCallback {
    private final HotRecommendFragment fragment;

    RecommendWebCallback(HotRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.mActivity == null) {
            return;
        }
        switch (msg.what) {
        case JsInterface.MSG_OPEN_URL:
            WebLauncher.open(fragment.mActivity, msg.getData().getString("url_key"));
            break;
        case JsInterface.MSG_OPEN_PAGE:
            WebLauncher.open(fragment.mActivity, msg.getData().getString("url_key"),
                    msg.getData().getString("name_key"), msg.getData().getString("from_key"));
            break;
        default:
            break;
        }
    }
}
