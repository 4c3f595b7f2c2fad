package com.cyvolio.cloud.frame.advertisement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.cyvolio.cloud.frame.advertisement.manager.AdCache;
import com.cyvolio.cloud.frame.advertisement.manager.AdManager;
import com.cyvolio.cloud.frame.advertisement.model.AdInfo;
import com.cyvolio.cloud.util.TaskEvents;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The revive slot's ads arrived: the first one and its picture are kept on the phone for the next
 * time the app comes back, and this splash closes, having nothing to show yet.
 */
final class AdLoadCallback implements TaskEvents.MessageCallback {
    static final String POSITION_REVIVE = "android_revive";
    static final String LOCAL_KEY = "key_localpath_for_ad";
    static final int MSG_ADS_LOADED = 1;

    final ReviveAdActivity activity;

    AdLoadCallback(ReviveAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_ADS_LOADED) {
            return;
        }
        List<AdInfo> ads = AdCache.getInstance().getAds(POSITION_REVIVE);
        if (!ads.isEmpty()) {
            final AdInfo ad = ads.get(0);
            new Thread("ad-picture") {
                @Override
                public void run() {
                    try {
                        InputStream in = new URL(ad.imageUrl).openStream();
                        Bitmap picture = BitmapFactory.decodeStream(in);
                        in.close();
                        if (picture != null) {
                            AdManager.saveAd(LOCAL_KEY, ad, picture);
                        }
                    } catch (IOException e) {
                        return;
                    }
                }
            }.start();
        }
        activity.finish();
    }
}
