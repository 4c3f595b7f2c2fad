/*
 * Turns the raw body of a batch info reply into a VodBatchResponse. parseResponse decodes the
 * bytes, strips CRLF pairs and passes the text to parseBatchInfo. parseBatchInfo reads ret, msg
 * and the resp array, building one VodBatchItemResult per element keyed by its id.
 * BatchInfoRequest attaches this parser and a BatchInfoCallback to the same HttpRequest. Empty or
 * malformed input yields null rather than an exception.
 */
package com.cyvolio.cloud.vod.data;

import android.text.TextUtils;

import com.cyvolio.cloud.net.http.HttpResponseListenerBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BatchInfoParser extends HttpResponseListenerBase {

    final BatchInfoRequest request;

    private BatchInfoParser(BatchInfoRequest request) {
        this.request = request;
    }

    /**
     * The byte argument is ignored; this overload only gives package code access to the private
     * constructor.
     */
    BatchInfoParser(BatchInfoRequest request, byte byte0)
    {
        this(request);
    }

    /**
     * Missing fields take the optInt/optString defaults of 0 and an empty string. Any
     * JSONException drops the whole result and returns null.
     */
    private static VodBatchResponse parseBatchInfo(String json)
    {
        if(!TextUtils.isEmpty(json))
        {
            VodBatchResponse result = new VodBatchResponse();
            try
            {
                JSONObject root = new JSONObject(json);
                result.ret = root.optInt("ret");
                result.msg = root.optString("msg");
                JSONArray items = root.optJSONArray("resp");
                // When resp is absent, resultMap stays null but the response with ret and msg is
                // still returned.
                if(items instanceof JSONArray)
                {
                    result.resultMap = new HashMap();
                    int i = 0;
                    while(i < items.length()) 
                    {
                        // getJSONObject throws when an element is not an object, so one bad
                        // element makes the whole parse return null.
                        JSONObject itemJson = items.getJSONObject(i);
                        if(itemJson instanceof JSONObject)
                        {
                            VodBatchItemResult item = new VodBatchItemResult();
                            item.id = itemJson.optInt("id");
                            item.result = itemJson.optInt("result");
                            item.duration = itemJson.optInt("duration");
                            item.screenShot = itemJson.optString("screen_shot");
                            JSONArray qualityList = itemJson.optJSONArray("qualitylist");
                            if(qualityList instanceof JSONArray)
                            {
                                item.qualities = new ArrayList();
                                int j = 0;
                                while(j < qualityList.length()) 
                                {
                                    // Entries that cannot be read as integers fall back to -1 and
                                    // are skipped, so [1, "x", 3] becomes [1, 3]; a real -1 is
                                    // dropped too.
                                    int quality = qualityList.optInt(j, -1);
                                    if(quality != -1)
                                        item.qualities.add(quality);
                                    j++;
                                }
                            }
                            // Results are keyed by id, so a later element with a duplicate id
                            // replaces the earlier one.
                            result.resultMap.put(Integer.valueOf(item.id), item);
                        }
                        i++;
                    }
                }
                return result;
            }
            catch(JSONException e)
            {
                String s = BatchInfoRequest.TAG;
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final Object parseResponse(byte[] data)
    {
        // The bytes are decoded with the platform default charset.
        String json = (new String(data)).replace("\r\n", "");
        (new StringBuilder("jsonStr = ")).append(json);
        return parseBatchInfo(json);
    }

}
