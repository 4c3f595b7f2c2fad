package com.cyvolio.cloud.homepage.recommend;

import android.os.Message;

import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.web.WebLauncher;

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
        if (fragment.mActivity != null) {
            WebLauncher.openAsked(fragment.mActivity, msg);
        }
    }
}
