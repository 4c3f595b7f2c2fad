/*
 * Reads the data array of a reply into ResourceStats entries through GroupUtils when rtn is 0.
 * Otherwise it keeps only errorReason, which is empty by default.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.group3.ResourceStats;

public final class InterestListParser extends JsonParser {

  @Override
  public final Object parse(JSONObject response) throws JSONException {
    InterestListResult ret = new InterestListResult();

    ret.code = response.getInt("rtn");
    if (ret.code == 0) {
      JSONArray membersJson = response.optJSONArray("data");
      if (membersJson != null) {
        // members is created only when data exists, so it stays null for a reply without that
        // array.
        ret.members = new ArrayList<ResourceStats>();

        for (int i = 0; i < membersJson.length(); ++i) {
          JSONObject object = membersJson.getJSONObject(i);
          // An entry that fails to parse is logged and dropped instead of failing the whole reply.
          try {
            ret.members.add(GroupUtils.parseResourceStats(object));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      ret.errorReason = response.optString("errorReason", "");
    }

    return ret;
  }
}
