/*
 * Requests the hot group list: fetchHotGroups builds a GET URL from GroupUtils' common parameters,
 * attaches GroupListParser and HotGroupListener, and enqueues itself, after which the result
 * arrives at the Handler as message 3108. buildSessionCookie separately formats the logged-in
 * session from LoginManager as a cookie string.
 */
package com.cyvolio.cloud.model.protocol.group;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.group3.GroupUtils;

public final class HotGroupRequest extends BaseRequest {

    public HotGroupRequest(Handler handler, Object obj) {
        super(handler, obj);
    }
    
    /**
     * 构建带上用户认证信息的cookie
     */
    public static String buildSessionCookie() {
        // Yields sessionid=<session>;session_type=2;userid=<user>;clientoperationid=40, with both
        // ids read from LoginManager at call time.
        StringBuilder sb = new StringBuilder();
        sb.append("sessionid=").append(LoginManager.getInstance().getSessionId());
        sb.append(";session_type=").append(2);
        sb.append(";userid=").append(LoginManager.getInstance().getUserId());
        sb.append(";clientoperationid=").append(40);
        return sb.toString();
    }

    public final int fetchHotGroups() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://resgroup.m.service.example/queryHotGroup?").append(GroupUtils.buildCommonParams());
        String url = sb.toString();
        HttpRequest request = new HttpRequest(url, "GET", 
                new GroupListParser(),
                10000,
                10000);
        request.setCallback(new HotGroupListener(this));
        // Set before add, because the queue receives this BaseRequest rather than the HttpRequest.
        httpRequest = request;
        return RequestQueue.getInstance().add(this);
    }
    
}
