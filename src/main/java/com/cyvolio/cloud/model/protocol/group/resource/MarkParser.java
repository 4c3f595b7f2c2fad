/*
 * Builds a MarkResponse from a queryMark JSON answer, filling either the stats list or the error
 * reason depending on rtn.
 */
package com.cyvolio.cloud.model.protocol.group.resource;

import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads a queryMark answer: rtn and one stats entry per resource in "data". */
public final class MarkParser extends JsonParser {
    @Override
    public final Object parse(JSONObject json) throws JSONException {
        MarkResponse response = new MarkResponse();
        // getInt throws when rtn is absent, so such an answer fails the parse instead of reading
        // as success.
        response.result = json.getInt("rtn");
        if (response.result == 0) {
            // On success marks is non-null even when data is missing; it is then just empty.
            response.marks = new ArrayList<>();
            JSONArray data = json.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    response.marks.add(GroupUtils.parseResourceStats(data.getJSONObject(i)));
                }
            }
        } else {
            response.errorReason = json.optString("errorReason", "");
        }
        return response;
    }
}
