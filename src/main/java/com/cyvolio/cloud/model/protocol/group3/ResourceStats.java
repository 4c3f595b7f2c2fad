/*
 * Serializable counters for one resource, built by GroupUtils.parseResourceStats from the good,
 * play, down and comment fields.
 */
package com.cyvolio.cloud.model.protocol.group3;

import com.cyvolio.cloud.model.protocol.comment.Comment;

import java.io.Serializable;
import java.util.List;

public final class ResourceStats implements Serializable {

    public long resourceId;

    public int playNum;

    public int downNum;

    public int goodNum;

    /** 评论总数 */
    public int commentNum;

    public int isGood;

    /** 评论列表 */
    public List<Comment> comments;

}
