package com.cyvolio.cloud.vod.data;

import android.text.TextUtils;

import com.cyvolio.cloud.net.http.HttpResponseListenerBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the getVodInfo JSON body into a VodBatchResponse keyed by item id.
 */
final class BatchInfoParser extends HttpResponseListenerBase {

    final BatchInfoRequest request;

    private BatchInfoParser(BatchInfoRequest request) {
        this.request = request;
    }

    /**
     * The byte argument only selects this overload and is ignored.
     */
    BatchInfoParser(BatchInfoRequest request, byte byte0)
    {
        this(request);
    }

    /**
     * Returns null for empty input or malformed JSON; missing fields fall back to optInt 0 and
     * optString "".
     */
    private static VodBatchResponse parseBatchInfo(String s1)
    {
        if(!TextUtils.isEmpty(s1))
        {
            VodBatchResponse result = new VodBatchResponse();
            try
            {
                JSONObject jsonobject = new JSONObject(s1);
                result.ret = jsonobject.optInt("ret");
                result.msg = jsonobject.optString("msg");
                JSONArray jsonarray = jsonobject.optJSONArray("resp");
                // Without a resp array, resultMap stays null rather than empty.
                if(jsonarray instanceof JSONArray)
                {
                    result.resultMap = new HashMap();
                    int i = 0;
                    while(i < jsonarray.length()) 
                    {
                        // getJSONObject throws on a non-object entry, and that turns the whole
                        // parse into null.
                        JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                        if(jsonobject1 instanceof JSONObject)
                        {
                            VodBatchItemResult vodbatchitemresult = new VodBatchItemResult();
                            vodbatchitemresult.id = jsonobject1.optInt("id");
                            vodbatchitemresult.result = jsonobject1.optInt("result");
                            vodbatchitemresult.duration = jsonobject1.optInt("duration");
                            vodbatchitemresult.screenShot = jsonobject1.optString("screen_shot");
                            JSONArray jsonarray1 = jsonobject1.optJSONArray("qualitylist");
                            if(jsonarray1 instanceof JSONArray)
                            {
                                vodbatchitemresult.qualities = new ArrayList();
                                int j = 0;
                                while(j < jsonarray1.length()) 
                                {
                                    // Entries that cannot be read as numbers become -1 and are
                                    // dropped, so [1,"x",3] gives [1,3]; a real -1 is dropped as
                                    // well.
                                    int k = jsonarray1.optInt(j, -1);
                                    if(k != -1)
                                        vodbatchitemresult.qualities.add(k);
                                    j++;
                                }
                            }
                            // A result with a repeated id replaces the earlier one, and an entry
                            // without an id is stored under 0.
                            result.resultMap.put(Integer.valueOf(vodbatchitemresult.id), vodbatchitemresult);
                        }
                        i++;
                    }
                }
                return result;
            }
            catch(JSONException jsonexception)
            {
                String s = BatchInfoRequest.TAG;
                jsonexception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public final Object parseResponse(byte[] s2)
    {
        // The bytes are decoded with the platform charset, and CRLF pairs are stripped before
        // parsing.
        String s1 = (new String(s2)).replace("\r\n", "");
        (new StringBuilder("jsonStr = ")).append(s1);
        return parseBatchInfo(s1);
    }

}
