/*
 * Parsed submit-comment reply; commentId is set only for return code 0.
 */
package com.cyvolio.cloud.model.protocol.comment;

public final class SubmitCommentResult {
    
    /** 错误码。 */
    public int returnCode;
    
    /** 错误信息。 */
    public String errorReason;

    /** 评论ID */
    public String commentId;

}
