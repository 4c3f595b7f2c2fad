package com.cyvolio.cloud.network.http;

import android.os.Handler;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.HttpResponseListenerBase;
import com.cyvolio.cloud.member.register.request.RegisterParser;

import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange run on the thread that runs this task, whose answer is posted to a handler as
 * the parser's message: what is the parser's message id, arg1 the result code (0 done) and obj the
 * server's text.
 */
public final class HttpTask implements Runnable {

    private final HttpRequest request;
    private final RegisterParser parser;
    private Handler handler;

    public HttpTask(String url, String method, String body, RegisterParser parser) {
        this.request = new HttpRequest(url, method, body, (HttpResponseListenerBase) parser);
        this.parser = parser;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        request.setCallback(new HttpCallback() {
            @Override
            public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest r) {
                if (handler == null) {
                    return;
                }
                int rc = code == 0 ? parser.resultCode : code;
                handler.obtainMessage(parser.what(), rc, 0, code == 0 ? parser.message : parser.networkError())
                        .sendToTarget();
            }
        });
        request.run();
    }
}
