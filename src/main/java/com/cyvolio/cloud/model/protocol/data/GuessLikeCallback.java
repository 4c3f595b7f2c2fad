/*
 * Receives the outcome of one GuessList HTTP request and reports it to the handler of the owning
 * GuessLikeRequest. Only the default channel posts messages: what 9110 with the parsed GuessItem
 * list on status 0, or 9120 with no payload otherwise, with arg1 set to the owner's request tag.
 * Every path ends by setting the owner's status: 3 on a default-channel success, 4 in all other
 * cases.
 */
package com.cyvolio.cloud.model.protocol.data;

import android.os.Message;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

final class GuessLikeCallback implements HttpCallback {
    final GuessLikeRequest owner;
    final GuessLikeChannel channel;
    GuessLikeCallback(GuessLikeRequest owner, GuessLikeChannel channel) {
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    public void onResponse(int statusCode, Object eo, Map<String, List<String>> respHeaders, HttpRequest request) {
        // 请求状态：4 结束，3 成功
        int fState = 4;
        // CNC and TEL responses skip this block, so they post nothing and their status is set to 4
        // even when the request succeeded.
        if (channel == GuessLikeChannel.UNKOWN) {
            if (statusCode == 0) {
                List<GuessItem> dataList = (List<GuessItem>) eo;
                if (owner.handler != null) {
                    Message msg = new Message();
                    msg.what = 9110;
                    msg.arg1 = owner.requestTag;
                    msg.arg2 = -1;
                    msg.obj = dataList;
                    owner.handler.sendMessage(msg);
                }
                fState = 3;
            } else {
                if (owner.handler != null) {
                    Message msg = new Message();
                    msg.what = 9120;
                    msg.arg1 = owner.requestTag;
                    msg.arg2 = -1;
                    msg.obj = null;
                    owner.handler.sendMessage(msg);
                }
            }
        }
        owner.setStatus(fState);
    }
}
