/*
 * Builds a GET request for one ad slot, whose parser turns the JSON into AdInfo objects and whose
 * callback stores them in AdCache and posts to the handler. request() wires both in and hands this
 * BaseRequest to RequestQueue. The message carries only the count in arg1 and the slot name in
 * obj, so receivers read the ads themselves from AdCache.
 */
package com.cyvolio.cloud.frame.advertisement;

import android.os.Handler;

import com.cyvolio.cloud.frame.advertisement.manager.AdCache;
import com.cyvolio.cloud.frame.advertisement.model.AdInfo;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches the ads of a slot into {@link AdCache}; then posts the given message to the handler,
 * with arg1 the number of ads (0 when the fetch failed).
 */
public final class AdRequest extends BaseRequest {
    public static final String AD_URL = "http://ad.m.service.example/ads";

    public AdRequest(Handler handler, Object extra) {
        super(handler, extra);
    }

    /**
     * position is appended to the query unchanged and is echoed back as the message's obj. what
     * becomes the message's code.
     */
    public void request(final String position, final int what) {
        HttpRequest request = new HttpRequest(AD_URL + "?position=" + position, "GET", null, new JsonParser() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                // getJSONArray throws if "ads" is absent or not an array. Each element becomes one
                // AdInfo, kept in server order.
                JSONArray ads = json.getJSONArray("ads");
                List<AdInfo> list = new ArrayList<AdInfo>();
                for (int i = 0; i < ads.length(); i++) {
                    list.add(AdInfo.fromJSON(ads.getJSONObject(i)));
                }
                return list;
            }
        });
        request.setCallback(new HttpCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest r) {
                int count = 0;
                // Success needs code 0 and a parsed list. Otherwise the slot's cached ads stay as
                // they were and count stays 0. For example, three ads returned give arg1 = 3.
                if (code == 0 && result != null) {
                    List<AdInfo> list = (List<AdInfo>) result;
                    // AdCache copies the list, so this list and the cache share nothing
                    // afterwards.
                    AdCache.getInstance().put(position, list);
                    count = list.size();
                }
                // With no handler the ads are still cached; only the notice is skipped.
                if (handler != null) {
                    handler.obtainMessage(what, count, 0, position).sendToTarget();
                }
            }
        });
        httpRequest = request;
        RequestQueue.getInstance().add(this);
    }
}
