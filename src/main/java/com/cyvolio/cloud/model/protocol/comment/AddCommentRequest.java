package com.cyvolio.cloud.model.protocol.comment;

import com.cyvolio.cloud.net.BaseRequest;

/**
 * Posting a comment on a group resource: who posts it, where, its text and whether the poster is
 * gagged in that group. listener gets the answer from CommentDetailListener.
 */
public final class AddCommentRequest extends BaseRequest {
    public long groupId;
    public long resourceId;
    public long userId;
    public String userName;
    public String sessionId;
    public int isGag;
    public String content;
    public long timeStamp;
    public CommentDetailCallback listener;

    public AddCommentRequest() {
        super(null, null);
    }
}
