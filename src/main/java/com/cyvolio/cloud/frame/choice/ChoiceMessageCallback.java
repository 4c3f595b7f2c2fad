/*
 * Base for choice-page requests that report by message: postResult sends what and obj to the
 * inherited handler with arg1 and arg2 set to 0, and does nothing when there is no handler.
 */
package com.cyvolio.cloud.frame.choice;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * 精选页各组模块请求的处理回调类，结果以消息形式发给 handler
 * 
 */
public abstract class ChoiceMessageCallback extends BaseRequest {

    public ChoiceMessageCallback(Handler handler) {
        super(handler, null);
    }

    public final void postResult(int what, Object obj) 
    {
        if (handler != null) 
        {
            handler.obtainMessage(what, 0, 0, obj).sendToTarget();
        }
    }
}
