package com.cyvolio.cloud.frame.advertisement.model;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * An ad of one slot: its id, title, picture and what a click does (jumpWay 0 nothing, 1 page in
 * the app's browser, 2 page in the system browser, 3 another app at jumpUrl; downloadUrl for a
 * download). showTime is how long a splash shows, in seconds.
 */
public final class AdInfo {
    public String id;
    public String title;
    public String imageUrl;
    public String url;
    public String jumpWay;
    public String jumpUrl;
    public String downloadUrl;
    public String showTime;
    /** The picture once loaded; not stored with the ad. */
    public Bitmap bitmap;

    public static AdInfo fromJSON(JSONObject json) {
        AdInfo ad = new AdInfo();
        ad.id = json.optString("id", "");
        ad.title = json.optString("title", "");
        ad.imageUrl = json.optString("image", "");
        ad.url = json.optString("url", "");
        ad.jumpWay = json.optString("jump_way", "0");
        ad.jumpUrl = json.optString("jump_url", "");
        ad.downloadUrl = json.optString("download_url", "");
        ad.showTime = json.optString("show_time", "");
        return ad;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("title", title).put("image", imageUrl).put("url", url).put("jump_way", jumpWay)
                    .put("jump_url", jumpUrl).put("download_url", downloadUrl).put("show_time", showTime);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
