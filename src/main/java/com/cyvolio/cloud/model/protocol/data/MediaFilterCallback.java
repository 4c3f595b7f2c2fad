/*
 * Forwards the outcome of one media filter request to the handler of the owning
 * MediaFilterRequest. Status 0 posts what 9210 with the response object, and any other status
 * posts 9220 with no payload. arg1 carries the owner's request tag, and the owner's status ends at
 * 3 on success or 4 otherwise.
 */
package com.cyvolio.cloud.model.protocol.data;

import android.os.Message;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * 按条件筛选的http请求的回调
 */
final class MediaFilterCallback implements HttpCallback {
    final MediaFilterRequest owner;

    MediaFilterCallback(MediaFilterRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(int statusCode, Object eo, Map<String, List<String>> respHeaders, HttpRequest request) {
        // 请求状态：4 结束，3 成功
        int fState = 4;
        if (statusCode == 0) {
            if (owner.handler != null) {
                Message msg = new Message();
                msg.what = 9210;
                msg.arg1 = owner.requestTag;
                msg.arg2 = -1;
                msg.obj = eo;
                owner.handler.sendMessage(msg);
            }
            fState = 3;
        } else {
            if (owner.handler != null) {
                Message msg = new Message();
                msg.what = 9220;
                msg.arg1 = owner.requestTag;
                msg.arg2 = -1;
                msg.obj = null;
                owner.handler.sendMessage(msg);
            }
        }
        owner.setStatus(fState);
    }
}
