/*
 * Parses a join reply and stores rtn as code. Code 0 requires groupID and resourceID, throwing
 * JSONException if either is missing, while any other code keeps only errorReason, which defaults
 * to empty.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

public final class GroupJoinParser extends JsonParser {

  @Override
  public final Object parse(JSONObject response) throws JSONException {
    GroupJoinResult ret = new GroupJoinResult();

    ret.code = response.getInt("rtn");
    if (ret.code == 0) {
      ret.groupId = response.getLong("groupID");
      ret.resourceId = response.getLong("resourceID");
    } else {
      ret.errorReason = response.optString("errorReason", "");
    }

    return ret;
  }
}
