/*
 * Turns a group-info JSON reply into a GroupInfoResult, handing the group object itself to
 * GroupUtils.parseGroupInfo.
 */
package com.cyvolio.cloud.model.protocol.group;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果JSON解析类
 *
 */
public final class GroupInfoParser extends JsonParser {
    
    @Override
    public final Object parse(JSONObject json) throws JSONException {
        GroupInfoResult result = new GroupInfoResult();
        // rtn is mandatory; a missing one throws JSONException.
        result.returnCode = json.getInt("rtn");
        // On success groupInfo must be present and errorReason stays null; on failure a missing
        // errorReason becomes an empty string.
        if (result.returnCode == 0) {
            result.groupInfo = GroupUtils.parseGroupInfo(json.getJSONObject("groupInfo"));
        } else {
            result.errorReason = json.optString("errorReason", "");
        }
        return result;
    }

}
