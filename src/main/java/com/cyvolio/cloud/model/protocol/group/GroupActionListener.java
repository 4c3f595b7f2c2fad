/*
 * Reports a group-action HTTP result to the request's Handler, storing the outcome in the
 * request's status first and then posting one message either way.
 */
package com.cyvolio.cloud.model.protocol.group;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

/**
 * 发起的HTTPRequest请求结果的监听类
 *
 */
public final class GroupActionListener implements HttpCallback {
    
    final GroupActionRequest request;
    
    public GroupActionListener(GroupActionRequest request) {
        this.request = request;
    }
    
    @Override
    public final void onResponse(int resultCode, Object result, Map<String, List<String>> headers, HttpRequest httpRequest) {
        // 0 表示请求成功；请求状态 3 为成功，4 为失败
        if (resultCode == 0) {
            this.request.setStatus(3);
        } else {
            this.request.setStatus(4);
        }
        // what 3101, arg1 the result code, arg2 fixed at -1, obj the parsed result; needs a
        // non-null handler.
        this.request.handler.obtainMessage(3101, resultCode, -1, result).sendToTarget();
    }

}
