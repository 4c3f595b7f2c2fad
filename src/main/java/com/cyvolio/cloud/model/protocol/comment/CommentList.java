/*
 * Parsed comment-list reply; comments stays null when no entry was read, and isEnd is true only
 * when the server sent 1.
 */
package com.cyvolio.cloud.model.protocol.comment;

import java.util.ArrayList;

public final class CommentList {

    /** 错误码。 */
    public int returnCode;
    
    /** 错误信息。 */
    public String errorReason;
    
    /** 是否最后一条评论 */
    public boolean isEnd;
    
    /** 评论列表 */
    public ArrayList<Comment> comments;
}
