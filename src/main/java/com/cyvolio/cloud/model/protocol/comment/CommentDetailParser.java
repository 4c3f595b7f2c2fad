/*
 * Turns an add-comment JSON reply into a CommentDetail.
 */
package com.cyvolio.cloud.model.protocol.comment;

import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果JSON解析类
 *
 */
public final class CommentDetailParser extends JsonParser {
    
    @Override
    public final Object parse(JSONObject json) throws JSONException {
    	CommentDetail result = new CommentDetail();
        // Strict getters: a reply missing rtn or errorReason throws JSONException, whatever the
        // code.
        result.returnCode = json.getInt("rtn");
        result.errorReason = json.getString("errorReason");
        // Success fields are read only for code 0; otherwise commentId stays null and commentTime
        // 0.
        if (result.returnCode == 0) {
            result.commentId = json.getString("commentID");
            result.commentTime = json.getLong("commentTime");
        }
        return result;
    }

}
