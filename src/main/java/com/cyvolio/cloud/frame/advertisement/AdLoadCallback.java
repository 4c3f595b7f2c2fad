/*
 * Acts only on MSG_ADS_LOADED, on the handler's thread. It reads the revive slot's ads back from
 * AdCache rather than from the message. It then starts a background thread that downloads the
 * first ad's picture, decodes it and stores it through AdManager. The activity finishes at once,
 * without waiting for that thread.
 */
package com.cyvolio.cloud.frame.advertisement;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.cyvolio.cloud.frame.advertisement.manager.AdCache;
import com.cyvolio.cloud.frame.advertisement.manager.AdManager;
import com.cyvolio.cloud.frame.advertisement.model.AdInfo;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.TaskEvents;

import java.io.IOException;
import java.util.List;

/**
 * The revive slot's ads arrived: the first one and its picture are kept on the phone for the next
 * time the app comes back, and this splash closes, having nothing to show yet.
 */
final class AdLoadCallback implements TaskEvents.MessageCallback {
    /**
     * Slot name used here to read AdCache and by ShowSplashRunnable to fetch, so both sides look
     * at the same cache entry.
     */
    static final String POSITION_REVIVE = "android_revive";
    static final String LOCAL_KEY = "key_localpath_for_ad";
    static final int MSG_ADS_LOADED = 1;

    final ReviveAdActivity activity;

    AdLoadCallback(ReviveAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored, and the activity stays open.
        if (msg.what != MSG_ADS_LOADED) {
            return;
        }
        List<AdInfo> ads = AdCache.getInstance().getAds(POSITION_REVIVE);
        if (!ads.isEmpty()) {
            final AdInfo ad = ads.get(0);
            // The picture is fetched off the handler's thread. The ad is saved only if the bytes
            // decode to a bitmap, so an undecodable image leaves whatever was stored before.
            new Thread("ad-picture") {
                @Override
                public void run() {
                    try {
                        byte[] data = HttpRequest.getBytes(ad.imageUrl, 0);
                        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (picture != null) {
                            AdManager.saveAd(LOCAL_KEY, ad, picture);
                        }
                    } catch (IOException e) {
                        // A failed download or save is dropped, and nothing new is stored.
                        return;
                    }
                }
            }.start();
        }
        // Runs whether or not the slot had ads, and does not wait for the picture thread.
        activity.finish();
    }
}
