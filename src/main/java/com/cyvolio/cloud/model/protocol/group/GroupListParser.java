/*
 * Turns a group-list JSON reply into a GroupListResult; only rtn is mandatory, and each group is
 * parsed on its own so one bad entry does not sink the list.
 */
package com.cyvolio.cloud.model.protocol.group;

import java.util.ArrayList;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果JSON解析类
 *
 */
public final class GroupListParser extends JsonParser {
    
    @Override
    public final Object parse(JSONObject json) throws JSONException {
        GroupListResult result = new GroupListResult();
        result.returnCode = json.getInt("rtn");
        if (result.returnCode == 0) {
            // isEnd and recommendNum default to 0 when absent.
            result.isEnd = json.optInt("isEnd");
            result.recommendCount = json.optInt("recommendNum", 0);
            JSONArray jArray = json.optJSONArray("groupInfoList");
            // An absent array leaves groupList null; an empty one gives an empty list.
            if (jArray != null) {
                result.groupList = new ArrayList<GroupInfo>();
                for (int i = 0; i < jArray.length(); i++) {
                    // Outside the try: a non-object element throws out of parse.
                    JSONObject group = jArray.getJSONObject(i);
                    try {
                        GroupInfo g = GroupUtils.parseGroupInfo(group);
                        result.groupList.add(g);
                    } catch (Exception e) {
                        // Example: three entries where the second throws in
                        // GroupUtils.parseGroupInfo yield a two-item list.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            result.errorReason = json.optString("errorReason", "");
        }
        return result;
    }
    
}
