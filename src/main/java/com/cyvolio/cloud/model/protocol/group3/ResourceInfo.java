package com.cyvolio.cloud.model.protocol.group3;

import com.cyvolio.cloud.model.protocol.comment.Comment;

import java.io.Serializable;
import java.util.List;

/**
 * One resource published in a group: what the group servers send for it (GroupUtils.parseResource,
 * the dynamic feed) and what the screens add (its counts, the sort key of the feed).
 */
public final class ResourceInfo implements Serializable {

    /** Likes and the first comments of a resource, as the feed shows them. */
    public static final class Feedback implements Serializable {
        public int goodState;
        public int goodCount;
        public int praiseState;
        public int praiseCount;
        public int commentCount;
        public List<Comment> comments;
    }

    public long resourceId;
    public long groupId;
    public String groupName;
    public String groupIcon;
    public String publicerName;
    public long publicerId;
    public String resourceTitle;
    public long publicTime;
    public long resourceSize;
    public int resourceMode;
    public int fileType;
    public String iconUrl;
    public String posterUrl;
    public String posterResolution;
    public int playEnable;
    public int playType;
    public String playTag;
    public int isCloudPlay;
    public String cloudPlayUrl;
    public String downloadUrl;
    public String downloadExtra;
    public String resourceIntroduction;
    public int commentNum;
    public String detailUrl;

    /** Feed fields. */
    public long id;
    public String title;
    public String subtitle;
    public String summary;
    public String resourceName;
    public String source;
    public String sourceName;
    public int sourceType;
    public String category;
    public String author;
    public String avatarUrl;
    public String imageUrl;
    public String playUrl;
    public int playable;
    public int displayStyle;
    public int layoutType;
    public long publishTime;
    public long createTime;
    public long sortKey;
    public Feedback feedback;
    public ResourceStats stats;
}
