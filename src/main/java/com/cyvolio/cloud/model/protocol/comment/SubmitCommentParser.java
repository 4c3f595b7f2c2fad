/*
 * Turns a submit-comment JSON reply into a SubmitCommentResult; rtn and errorReason must be
 * present or JSONException is thrown.
 */
package com.cyvolio.cloud.model.protocol.comment;

import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果JSON解析类
 *
 */
public final class SubmitCommentParser extends JsonParser {
    
    @Override
    public final Object parse(JSONObject json) throws JSONException {
        SubmitCommentResult result = new SubmitCommentResult();
        result.returnCode = json.getInt("rtn");
        result.errorReason = json.getString("errorReason");
        // commentID is required only on success; otherwise commentId stays null.
        if (result.returnCode == 0) {
            result.commentId = json.getString("commentID");
        }
        return result;
    }

}
