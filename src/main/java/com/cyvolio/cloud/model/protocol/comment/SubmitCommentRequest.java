package com.cyvolio.cloud.model.protocol.comment;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * 发表评论消息
 *
 */
public final class SubmitCommentRequest extends BaseRequest {

    /** 用户ID */
    public long userId;
    
    /** 用户评论时间 */
    public long commentTime;
    
    /** 资源ID */
    public long resourceId;
    
    /** 群组ID */
    public long groupId;
    
    /** 资源名 */
    public String resourceName;
    
    /** 评论内容 */
    public String content;
    
    /** 回调入口 */
    /** The comment a deletion is for, and the deleting user's session. */
    public String commentId;
    public String sessionId;
    public SubmitCommentCallback listener;
    
    /**
     * No handler or object is passed to the base request; the outcome reaches callers through
     * listener instead.
     */
    public SubmitCommentRequest() {
        super(null, null);
    }
}
