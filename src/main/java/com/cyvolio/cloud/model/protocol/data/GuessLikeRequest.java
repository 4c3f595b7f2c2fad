/*
 * Builds and queues the guess-you-like POST requests and keeps a cached copy of the last list.
 * fetchGuessList sends the same JSON body to three endpoints, one per GuessLikeChannel, and gives
 * each its own GuessLikeCallback, which posts results to the handler given at construction. curIds
 * is read when the body is built, so setCurIds must come before fetchGuessList to have any effect;
 * requestTag is read only when a response arrives. saveCache and loadCache store the list as JSON
 * text under TAG through AppContext, using GuessLikeParser in both directions.
 */
package com.cyvolio.cloud.model.protocol.data;

import android.content.Context;
import android.os.Handler;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.service.DownloadService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 猜你喜欢
 */
public class GuessLikeRequest extends BaseRequest {
    public static final String TAG = GuessLikeRequest.class.getSimpleName();
    /**
     * Copied into arg1 of every message that GuessLikeCallback posts; set with setRequestTag.
     */
    int requestTag;

    /**
     * Ids sent as the comma-joined curid field; if this is null or empty, the field is left out.
     */
    private String[] curIds;

    public GuessLikeRequest(Handler handler) {
        super(handler, null);
    }

    /**
     * 发送GuessList请求
     *
     * @param getNew 为 true 时请求中 get_new 为 "0"，否则为 "1"
     */
    public void fetchGuessList(final String resId , Object[] ids, final boolean getNew) {
        // getNew applies only to the default endpoint; the CNC and TEL requests always send
        // get_new as "0".
        requestGuessList("http://m.mediahub.example/cgi-bin/GuessList", resId, ids, getNew, GuessLikeChannel.UNKOWN);
        // 联通、电信通道
        requestGuessList("http://cnc.m.mediahub.example/cgi-bin/GuessList", resId, ids, true, GuessLikeChannel.CNC);
        requestGuessList("http://tel.m.mediahub.example/cgi-bin/GuessList", resId, ids, true, GuessLikeChannel.TEL);
    }

    private int requestGuessList(String url, final String resId, Object[] ids, final boolean getNew, final GuessLikeChannel channel) {
        final String content = buildParams(resId, ids, getNew);
        HttpRequest request = new HttpRequest(url, "POST", content, null, null
                , new GuessLikeParser(), 30*1000, 30*1000);

        // The channel travels with the callback, so the callback can tell the default response
        // apart from the CNC and TEL ones.
        request.setCallback(new GuessLikeCallback(this, channel));

        httpRequest = request;
        return RequestQueue.getInstance().add(this);
    }

    /**
     * 保存到cache中
     */
    public static void saveCache(List<GuessItem> dataList) {
        try {
            JSONObject json = GuessLikeParser.toJson(dataList);
            if (json != null) {
                AppContext.getInstance().put(TAG, json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is cached or the text is not valid JSON. A cached object that
     * lacks some keys yields a partial or empty list instead.
     */
    public static List<GuessItem> loadCache() {
        String cachedJson = AppContext.getInstance().get(TAG);
        if (cachedJson != null) {
            try {
                GuessLikeParser parser = new GuessLikeParser();
                return (List<GuessItem>) parser.parse(new JSONObject(cachedJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setCurIds(String[] curIds) {
        this.curIds = curIds;
    }

    private String buildParams(final String resId,final Object[] ids, final boolean getNew) {
        Context ctx = BrothersApplication.instance.getApplicationContext();
        String product_id = ctx.getString(R.string.product_id);
        String version = ctx.getString(R.string.version);

        JSONObject obj = new JSONObject();
        try {
            obj.put("product_id", product_id);
            obj.put("version", version);
            // peer_id is added only when DownloadService has an instance and the peer id is
            // non-null.
            if (DownloadService.getInstance() != null) {
                String peer_id = DeviceInfo.getPeerId();
                if (peer_id != null) {
                    obj.put("peer_id", peer_id);
                }
            }

            obj.put("userid", LoginManager.getInstance().getUserId());
            /*影片id*/
            obj.put("res_id", resId);
            /*当前的IMEI*/
            obj.put("imei", DeviceInfo.getImei());
            obj.put("timestamp", System.currentTimeMillis());
            if (getNew) {
                obj.put("get_new", "0");
            } else {
                obj.put("get_new", "1");
            }
            // Null ids become empty entries, so ids {7, null, 9} give hateid "7,,9".
            if (ids != null && ids.length > 0) {
                StringBuffer str = new StringBuffer();
                int totalIdCount = ids.length;
                for (int i = 0; i < totalIdCount; ++i) {
                    String hid = (ids[i] == null)? "" : ids[i].toString();
                    if(i == totalIdCount - 1){
                        str.append(hid);
                    }
                    else{
                        str.append(hid).append(",");
                    }
                }
                obj.put("hateid", str.toString());
            }
            if (curIds != null && curIds.length > 0) {
                StringBuffer str = new StringBuffer();
                int totalIdCount = curIds.length;
                for (int i = 0; i < totalIdCount; ++i) {
                    String hid = (curIds[i] == null)? "" : curIds[i];
                    if(i == totalIdCount - 1){
                        str.append(hid);
                    }
                    else{
                        str.append(hid).append(",");
                    }
                }
                obj.put("curid", str.toString());
            }
        } catch (JSONException e) {
            // A JSONException stops further fields from being added, and the returned body holds
            // whatever was put before it.
            e.printStackTrace();
        }

        return obj.toString();
    }

    public void setRequestTag(int tag) {
        requestTag = tag;
    }
}
