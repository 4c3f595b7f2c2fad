/*
 * Reuses GroupDynamicResult for a count-only reply: code 0 sets just newNum, defaulting to 0, and
 * other codes set errorReason, leaving the list fields null.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

public final class NewCountParser extends JsonParser {

  @Override
  public final Object parse(JSONObject response) throws JSONException {
    GroupDynamicResult ret = new GroupDynamicResult();

    ret.code = response.getInt("rtn");
    if (ret.code == 0) {
      ret.newNum = response.optInt("newNum");
    } else {
      ret.errorReason = response.optString("errorReason", "");
    }

    return ret;
  }
}
