/*
 * Package-private bridge from the HTTP callback of a comment-list request, attached by
 * CommentListRequest.loadComments. It stores the outcome in the request's status before calling
 * the listener, if any, with the parsed CommentList on success or ErrorCodes.failureCode and null
 * otherwise.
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
final class CommentListListener implements HttpCallback {

    final CommentListRequest request;
    
    CommentListListener(CommentListRequest request) {
        this.request = request;
    }
    
    @Override
    public final void onResponse(int fid, Object obj, 
                        Map<String, List<String>> headers,
                        HttpRequest originalRequest) {
        // 0 表示请求成功；请求状态 3 为成功，4 为失败
        if (fid == 0) {
            request.setStatus(3);
            if (request.listener != null) {
                // The cast holds because loadComments pairs this listener with CommentListParser,
                // whose result is a CommentList.
                request.listener.onResult(0, (CommentList) obj);
            }
        } else {
            request.setStatus(4);
            if (request.listener != null) {
                request.listener.onResult(ErrorCodes.failureCode, null);
            }
        }
    }
    
}
