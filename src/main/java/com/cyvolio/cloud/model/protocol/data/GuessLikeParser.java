/*
 * Converts between the GuessList JSON shape and a list of GuessItem. parse reads the top-level
 * show_num and each entry of the list array. toJson writes the same keys back, so GuessLikeRequest
 * can cache a parsed list as text and parse it again later.
 */
package com.cyvolio.cloud.model.protocol.data;

import android.text.TextUtils;

import com.cyvolio.cloud.net.http.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessLikeParser extends JsonParser {
    public static final String TAG = GuessLikeParser.class.getSimpleName();

    @Override
    public final Object parse(JSONObject json) {
        List<GuessItem> dataList = new ArrayList<GuessItem>();
        if (json != null) {
            try {
                String show_num_s = json.getString("show_num");
                // show_num arrives as a string. An empty value becomes 0, and a non-numeric one
                // throws, which ends parsing with error 1000 and an empty list.
                int show_num = !TextUtils.isEmpty(show_num_s) ? Integer.parseInt(show_num_s) : 0;
                JSONArray items = json.getJSONArray("list");

                for (int i = 0; i < items.length(); ++i) {
                    GuessItem item = new GuessItem();
                    JSONObject listObj = items.getJSONObject(i);
                    item.id = listObj.getString("id");
                    item.title = listObj.getString("title");
                    item.imageUrl = listObj.getString("image_url");
                    item.detail = listObj.getString("detail");
                    item.url = listObj.getString("url");
                    item.packageName = listObj.getString("package_name");
                    item.showNum = show_num;
                    dataList.add(item);
                }
            } catch (Exception ex) {
                // Any missing key or bad value stops the loop and sets errorCode to 1000; items
                // added before the failure stay in the returned list.
                errorCode = 1000;
            }
        }

        return dataList;
    }

    /**
     * 转成Json对象
     */
    public static JSONObject toJson(List<GuessItem> list) throws JSONException {
        JSONObject result = null;
        // Returns null for a null or empty list, so saveCache writes nothing in that case.
        if (list != null && list.size() != 0) {
            int count = list.size();
            JSONArray jsonList = new JSONArray();
            for (int i = 0; i < count; i++) {
                GuessItem data = list.get(i);
                JSONObject gJson = new JSONObject();
                gJson.put("id", data.id);
                gJson.put("title", data.title);
                gJson.put("image_url", data.imageUrl);
                gJson.put("detail", data.detail);
                gJson.put("url", data.url);
                gJson.put("package_name", data.packageName);
                jsonList.put(gJson);
            }
            result = new JSONObject();
            result.put("list", jsonList);
            // show_num is taken from the first item only, and parse copies it back onto every
            // item.
            result.put("show_num", list.get(0).showNum);
        }
        return result;
    }
}
