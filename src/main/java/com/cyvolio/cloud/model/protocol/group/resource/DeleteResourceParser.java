/*
 * Parses the server's reply to a resource deletion into a DeleteResourceResponse, whose result
 * comes from "rtn".
 */
package com.cyvolio.cloud.model.protocol.group.resource;

import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteResourceParser extends JsonParser {
    @Override
    public final Object parse(JSONObject json) throws JSONException {
        DeleteResourceResponse response = new DeleteResourceResponse();
        response.result = json.getInt("rtn");
        if (response.result != 0) {
            // An error reason is read only for a nonzero result, empty when the reply lacks one.
            response.errorReason = json.optString("errorReason", "");
        }
        return response;
    }
}
