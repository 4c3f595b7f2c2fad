/*
 * Message payload that pairs a request code with the Handler that will get the reply.
 */
package com.cyvolio.cloud.service;

import android.os.Handler;

import java.io.Serializable;

/**
 * 通过Message对象，向DownloadEngine传递的Msg.Obj对象之一
 * 
 */
public final class CallbackHolder implements Serializable
{

    public int mRequestCode = 0;

    public Handler mHandler;
    
}
