package com.cyvolio.cloud.model.protocol.comment;

/**
 * 回调
 *
 */
public interface CommentDetailCallback {

    /** 当Request请求结束类会回调该方法。 */
    void onResult(int errorCode, CommentDetail result);
	
}
