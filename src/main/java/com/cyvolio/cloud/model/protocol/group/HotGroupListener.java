/*
 * Package-private bridge from a hot-group HTTP callback, attached by
 * HotGroupRequest.fetchHotGroups, to the request's Handler; it stores the status first, then posts
 * one message either way.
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
final class HotGroupListener implements HttpCallback {
    
    final HotGroupRequest request;
    
    HotGroupListener(HotGroupRequest request) {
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
        // what 3108, arg1 the result code, arg2 fixed at -1, obj the parsed result; needs a
        // non-null handler.
        this.request.handler.obtainMessage(3108, resultCode,
                -1, result).sendToTarget();
    }

}
