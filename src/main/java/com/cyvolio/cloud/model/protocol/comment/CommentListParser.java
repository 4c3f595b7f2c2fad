/*
 * Turns a comment-list JSON reply into a CommentList; errors inside the entry array are caught, so
 * entries read before the error are kept.
 */
package com.cyvolio.cloud.model.protocol.comment;

import java.util.ArrayList;

import com.cyvolio.cloud.net.http.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求结果JSON解析类
 *
 */
public final class CommentListParser extends JsonParser {
    
    @Override
    public final Object parse(JSONObject json) throws JSONException {
        return parseCommentList(json);
    }
    
    /**
     * 解析抓取评论列表的Request请求的内容
     * 
     * @param json
     * 			json串数据
     * @return
     */
    private static CommentList parseCommentList(final JSONObject json) 
            throws JSONException {
        CommentList result = new CommentList();
        result.returnCode = json.getInt("rtn");
        result.errorReason = json.getString("errorReason");
        
        if (result.returnCode == 0) {
            // Only 1 means last page; 0 or 2 give false. A missing isEnd throws, being outside the
            // try.
            int i = json.getInt("isEnd");
            result.isEnd = (i == 1);
            try {
                JSONArray commentInfoList 
                        = json.getJSONArray("commentInfoList");
                for (int j = 0; j < commentInfoList.length(); j++) {
                    JSONObject info = (JSONObject) commentInfoList.get(j);
                    // The list is created lazily, so an empty commentInfoList leaves comments null
                    // rather than empty.
                    if (result.comments == null) {
                        result.comments = new ArrayList<Comment>();
                    }
                    Comment c = new Comment();

                    c.userName = info.getString("userName");
                    c.userId = info.getLong("userID");
                    c.iconUrl = info.getString("iconURL");
                    c.content = info.getString("content");
                    c.publicTime = info.getLong("publicTime");
                    c.commentId = info.getString("commentID");
                    // Added only after all six fields parse, so no half-filled Comment enters the
                    // list.
                    result.comments.add(c);
                }
            } catch (JSONException e) {
                // A missing array or field stops the loop: with three entries whose second lacks
                // content, comments holds only the first.
                e.printStackTrace();
            }
        }
        return result;
    }
    
}
