/*
 * Holds the target for SearchResultHandler; handler binds to the creating thread's Looper and
 * reads target only when a message arrives.
 */
package com.cyvolio.cloud.frame.choice.group.loader;

import android.os.Handler;

/**
 * 将群组列表的返回结果转发给目标Handler
 * */
public final class SearchDispatcher {

    Handler target;

    public Handler handler = new SearchResultHandler(this);

    public SearchDispatcher(Handler target) {
        this.target = target;
    }
}
