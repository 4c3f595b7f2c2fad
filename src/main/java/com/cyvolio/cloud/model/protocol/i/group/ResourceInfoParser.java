/*
 * Parses a single-resource reply: rtn becomes code, and on code 0 the resourceInfo object is read
 * through GroupUtils.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;

public final class ResourceInfoParser extends JsonParser {

  @Override
  public final Object parse(JSONObject response) throws JSONException {
    ResourceInfoResult ret = new ResourceInfoResult();

    ret.code = response.getInt("rtn");
    if (ret.code == 0) {
      // A missing resourceInfo throws JSONException, but a GroupUtils failure is logged and leaves
      // resourceInfo null.
      JSONObject infoJson = response.getJSONObject("resourceInfo");
      try {
        ret.resourceInfo = GroupUtils.parseResource(infoJson);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return ret;
  }
}
