/*
 * Reports a create-group HTTP result to the request's Handler: the status is stored first, then
 * one message is posted whether the call succeeded or not.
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
public final class CreateGroupListener implements HttpCallback {
    
    final CreateGroupRequest request;
    
    public CreateGroupListener(CreateGroupRequest request) {
        this.request = request;
    }
    
    @Override
    public final void onResponse(int resultCode, Object obj, Map<String, List<String>> headers, HttpRequest httpRequest) {
        // 0 表示请求成功；请求状态 3 为成功，4 为失败
        if (resultCode == 0) {
            this.request.setStatus(3);
        } else {
            this.request.setStatus(4);
        }
        // what 3100, arg1 the result code for the receiver to branch on, arg2 fixed at -1, obj the
        // parsed result; needs a non-null handler.
        this.request.handler.obtainMessage(3100, resultCode,
                -1, obj).sendToTarget();
    }

}
