/*
 * Parses a group resource list reply into GroupResourceListResult, branching on rtn like the other
 * parsers. Unlike GroupDynamicParser, isEnd is optional here, and each resource is parsed inside
 * its own try block.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

public final class GroupResourceListParser extends JsonParser {

  @Override
  public final Object parse(JSONObject response) throws JSONException {
    GroupResourceListResult ret = new GroupResourceListResult();

    ret.code = response.getInt("rtn");
    if (ret.code == 0) {
      ret.isEnd = response.optInt("isEnd", 0);
      ret.recommendNum = response.optInt("recommendNum", 0);
      
      JSONArray json = response.optJSONArray("resourceInfoList");
      if (json != null) {
        ret.resources = new ArrayList<ResourceInfo>();
        for (int i = 0; i < json.length(); i++) {
          JSONObject object = json.getJSONObject(i);
          // A resource that GroupUtils fails to parse is logged and skipped, so the list can be
          // shorter than the JSON array. A non-object element still throws from getJSONObject
          // above.
          try {
          ret.resources.add(GroupUtils.parseResource(object));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      // 错误信息
      ret.errorReason = response.optString("errorReason", "");
    }

    return ret;
  }
}
