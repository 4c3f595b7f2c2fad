package com.cyvolio.cloud.model.protocol.group3;

import java.io.Serializable;

/**
 * One resource published in a group: what the group servers send for it (GroupUtils.parseResource,
 * the dynamic feed) and what the screens add (its counts, the sort key of the feed).
 */
public final class ResourceInfo implements Serializable {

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

    /** How the resource is opened: 0 download, 1 web page of sourceName at playUrl. */
    public int sourceType;
    public String sourceName;
    public String playUrl;
    public String category;
    /** Card layout of the feeds: 1 poster on the left, else on the right. */
    public int displayStyle;
    public int layoutType;
    /** Marks of the resource (likes, plays, downloads, first comments), once fetched. */
    public ResourceStats stats;
}
