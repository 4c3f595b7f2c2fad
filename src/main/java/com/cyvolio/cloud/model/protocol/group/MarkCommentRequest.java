/*
 * Sends a mark operation on one comment: markComment builds a GET URL and enqueues itself, and
 * MarkCommentListener later posts message 3110 to the Handler.
 */
package com.cyvolio.cloud.model.protocol.group;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;
import com.cyvolio.cloud.model.protocol.i.group.ResultCodeParser;

public final class MarkCommentRequest extends BaseRequest {
    
    public MarkCommentRequest(Handler handler, Object obj) {
        super(handler, obj);
    }

    public final int markComment(long resourceId, String commentId, String op) {
        StringBuilder sb = new StringBuilder("http://comment.m.service.example/cgi-bin/userMark?");
        sb.append(GroupUtils.buildCommonParams());
        sb.append("&resourceID=").append(resourceId);
        // The comment ID goes in the from parameter; commentId and op are appended as they are, so
        // a null becomes the text null.
        sb.append("&from=").append(commentId);
        sb.append("&op=").append(op);
        String url = sb.toString();
        // ResultCodeParser's result becomes the obj of the posted message.
        HttpRequest request = new HttpRequest(
                        url,
                        "GET",
                        new ResultCodeParser(), 
                        10000,
                        10000);
        request.setCallback(new MarkCommentListener(this));
        httpRequest = request;
        return RequestQueue.getInstance().add(this);
    }

}
