/*
 * Bridges the HTTP callback of a submit-comment request: it stores the outcome in the request's
 * status first and then, if a listener is set, passes the parsed SubmitCommentResult or
 * ErrorCodes.failureCode with null.
 */
package com.cyvolio.cloud.model.protocol.comment;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * 发起的HTTPRequest请求结果的监听类
 *
 */
public final class SubmitCommentListener implements HttpCallback {
    
    final SubmitCommentRequest request;
    
    public SubmitCommentListener(SubmitCommentRequest request) {
        this.request = request;
    }
    
    @Override
    public final void onResponse(int fid, Object result, 
                        Map<String, List<String>> headers1,
                        HttpRequest request1) {
        // 0 表示请求成功；请求状态 3 为成功，4 为失败
        if (fid == 0) {
            this.request.setStatus(3);
            if (this.request.listener != null) {
                // The cast requires the HTTP request to carry a parser yielding
                // SubmitCommentResult, such as SubmitCommentParser.
                this.request.listener.onResult(0, (SubmitCommentResult) result);
            }
        } else {
            this.request.setStatus(4);
            if (this.request.listener != null) {
                this.request.listener.onResult(ErrorCodes.failureCode, null);
            }
        }
    }

}
