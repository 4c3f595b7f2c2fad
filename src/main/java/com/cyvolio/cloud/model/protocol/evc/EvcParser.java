package com.cyvolio.cloud.model.protocol.evc;

import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the EVC configuration of this product version: the settings the server sends, as given. */
public final class EvcParser extends JsonParser {

    @Override
    public Object parse(JSONObject json) throws JSONException {
        status = json.optInt("ret", 0);
        return json;
    }
}
