package com.cyvolio.cloud.model.protocol.comment;

/**
 * 回调
 *
 */
public interface SubmitCommentCallback {

    /** 当Request请求结束类会回调该方法。 */
    void onResult(int errorCode, SubmitCommentResult result);
	
}
