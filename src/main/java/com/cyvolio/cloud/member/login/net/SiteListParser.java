/*
 * Turns a JSON reply into a list of PayItem entries, one per element of its sites array, and
 * records the reply's status on the inherited status field.
 */
package com.cyvolio.cloud.member.login.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.PayItem;

/**
 * 支持的站点信息
 * */
public final class SiteListParser extends JsonParser {

    /**
     * Items are appended to this one list on every call, so parsing twice with the same instance
     * returns the items of both replies.
     */
    private final ArrayList<PayItem> sites = new ArrayList<PayItem>();
    
    /**
     * 解析json回来的数据
     * */
    @Override
    public Object parse(JSONObject jo) throws JSONException {
        int status = jo.getInt("status");
        // The sites array is read only when status is 0; org.json throws JSONException if that key
        // is then absent.
        JSONArray sites = status == 0 ? jo.getJSONArray("sites") : null;
        if (status == 0 && sites != null) {
            int length = sites.length();
            for (int i = 0; i < length; i++) {
                jo = sites.getJSONObject(i);
                PayItem item = new PayItem();
                // Each entry needs string icon, name and url keys; a missing key throws
                // JSONException, leaving the items added so far in the list.
                item.icon = jo.getString("icon");
                item.name = jo.getString("name");
                item.url = jo.getString("url");
                
                this.sites.add(item);
            }
        }
        this.status = status;
        // A nonzero status returns the list with nothing new added.
        return this.sites;
    }
}
