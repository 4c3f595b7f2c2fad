/*
 * Parsed add-comment reply: commentId and commentTime are set only when returnCode is 0.
 */
package com.cyvolio.cloud.model.protocol.comment;

public final class CommentDetail {
    
    /** 错误码。 */
    public int returnCode;
    
    /** 错误信息。 */
    public String errorReason;

    /** 评论ID */
    public String commentId;

    /** 评论时间 */
    public long commentTime;
}
