/*
 * Holds one comment entry; CommentListParser fills every field from one element of the reply's
 * commentInfoList array.
 */
package com.cyvolio.cloud.model.protocol.comment;

import java.io.Serializable;

public final class Comment implements Serializable {
    
    /** 用户ID */
    public long userId;
    
    /** 用户评论时间 */
    public long publicTime;
    
    /** 评论ID */
    public String commentId;
    
    /** 评论人 */
    public String userName;
    
    /** 评论内容 */
    public String content;
    
    /** 头像URL */
    public String iconUrl;

}
