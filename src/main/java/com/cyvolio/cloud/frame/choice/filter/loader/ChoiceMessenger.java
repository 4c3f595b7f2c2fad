/*
 * Holds the result target and the request type for ResultHandler; internalHandler binds to the
 * Looper of the thread that creates this object.
 */
package com.cyvolio.cloud.frame.choice.filter.loader;

import android.os.Handler;

/**
 * 将筛选请求的返回结果加工后,连同请求类型一起提交给结果回调Handler
 * */
public final class ChoiceMessenger {

    public Handler resultHandler;

    public Handler internalHandler = new ResultHandler(this);

    public int requestType;
}
