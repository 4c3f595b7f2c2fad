package com.cyvolio.cloud.net;

import android.os.Handler;

import com.cyvolio.cloud.net.http.HttpRequest;

/**
 * One queued piece of network work: the {@link HttpRequest} to run, the handler its callback
 * posts results to, and the caller's extra object. {@link RequestQueue} runs it and tracks its
 * status: 0 new, 1 queued, 2 running, 3 done, 4 failed, 5 cancelled.
 */
public class BaseRequest {

    public static final int STATUS_NEW = 0;
    public static final int STATUS_QUEUED = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_DONE = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_CANCELLED = 5;

    public Handler handler;
    public Object extra;
    public HttpRequest httpRequest;
    /** Id given by {@link RequestQueue#add}; 0 before. */
    public int requestId;
    private volatile int status;

    public BaseRequest(Handler handler, Object extra) {
        this.handler = handler;
        this.extra = extra;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
