/*
 * Turns a group-dynamic JSON reply into a GroupDynamicResult, branching on the rtn field. Code 0
 * fills the paging, timing and counter fields plus two lists built through GroupUtils, and any
 * other code only records errorReason. A missing rtn, isEnd or systemTime, or an array element
 * that is not an object, throws JSONException to the caller.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

public final class GroupDynamicParser extends JsonParser {

  @Override
  public final Object parse(JSONObject response) throws JSONException {
    GroupDynamicResult ret = new GroupDynamicResult();

    ret.code = response.getInt("rtn");
    if (ret.code == 0) {
      // 正确返回
      ret.isEnd = response.getInt("isEnd");
      // The optional counters and interval fall back to 0 when they are absent.
      ret.recommendNum = response.optInt("recommendNum", 0);
      ret.nextRequestInterval = response.optLong("nextRequestInterval", 0);
      ret.systemTime = response.getLong("systemTime");
      ret.newNum = response.optInt("newNum");

      // resources stays null when resourceInfoList is missing, while interestGroups below is
      // always created in this branch, even when empty.
      JSONArray json = response.optJSONArray("resourceInfoList");
      if (json != null) {
        ret.resources = new ArrayList<ResourceInfo>();
        for (int i = 0; i < json.length(); i++) {
          JSONObject object = json.getJSONObject(i);
          ret.resources.add(GroupUtils.parseResource(object));
        }
      }

      JSONArray interestListJson = response.optJSONArray("InterestGroupInfoList");
      ret.interestGroups = new ArrayList<GroupInfo>();
      if (interestListJson != null) {
        for (int i = 0; i < interestListJson.length(); i++) {
          JSONObject object = interestListJson.getJSONObject(i);
          ret.interestGroups.add(GroupUtils.parseGroupInfo(object));
        }
      }
    } else {
      // 错误信息
      ret.errorReason = response.optString("errorReason", "");
    }

    return ret;
  }
}
