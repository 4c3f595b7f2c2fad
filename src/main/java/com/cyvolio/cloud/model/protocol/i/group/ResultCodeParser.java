/*
 * Returns only the rtn field as an Integer, throwing JSONException when it is missing or not
 * numeric.
 */
package com.cyvolio.cloud.model.protocol.i.group;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvolio.cloud.net.http.JsonParser;

public final class ResultCodeParser extends JsonParser {

  @Override
  public final Object parse(JSONObject response) throws JSONException {
    return response.getInt("rtn");
  }
}
