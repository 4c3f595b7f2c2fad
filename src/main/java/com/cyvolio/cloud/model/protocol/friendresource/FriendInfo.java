package com.cyvolio.cloud.model.protocol.friendresource;

import java.io.Serializable;

/**
 * One resource a friend downloaded or played, as the friend-resource service lists it.
 */
public final class FriendInfo implements Serializable {
    public String name;
    public String imageUrl;
    public String downloadUrl;
    public String playUrl;
    public String detailUrl;
    public String gcid;
    public String cid;
    public String source;
    public String readDate;
    public long fileSize;
    public String formattedSize;
    public int isCloudPlay;
    public int isUseClientJsInterface;
    public float score;
}
