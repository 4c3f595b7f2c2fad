package com.cyvolio.cloud.frame.advertisement.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.advertisement.model.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps an ad on the phone under a key (its data in preferences, its picture in a file) so a
 * splash can show it without the network, and builds the addresses that report an ad shown or
 * clicked.
 */
public final class AdManager {
    public static final String REPORT_URL = "http://ad.m.service.example/report";
    private static final String PREFS = "ad_store";

    private AdManager() {
    }

    private static Context context() {
        return BrothersApplication.getAppContext();
    }

    private static File pictureFile(String key) {
        return new File(context().getFilesDir(), "ad_" + key + ".png");
    }

    /**
     * Keeps the ad and its picture under the key, replacing what was there. The picture is written
     * beside its file and then renamed over it, so a reader never finds it half written.
     */
    public static void saveAd(String key, AdInfo ad, Bitmap picture) throws IOException {
        File file = pictureFile(key);
        File part = new File(file.getPath() + ".part");
        FileOutputStream out = new FileOutputStream(part);
        try {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot keep " + file);
        }
        context().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, ad.toJSON().toString()).commit();
    }

    /** The ad kept under the key, or null. */
    public static AdInfo getAdInfo(String key) {
        SharedPreferences prefs = context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return AdInfo.fromJSON(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The picture of the ad kept under the key, or null. */
    public static Bitmap getAdBitmap(String key) {
        File file = pictureFile(key);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** The address that reports the action ("show" or "click") of the ad. */
    public static String buildReportUrl(String action, String adId) {
        return REPORT_URL + "?action=" + action + "&ad_id=" + adId;
    }
}
