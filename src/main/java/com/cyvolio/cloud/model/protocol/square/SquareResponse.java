package com.cyvolio.cloud.model.protocol.square;

import com.cyvolio.cloud.model.protocol.group3.GroupInfo;

import java.util.List;

/**
 * The square service's answer: its code (0 for success), the titles of its sections and, where
 * the answer has them, the categories, the hot resource groups and the sites (null when absent,
 * so the holder keeps what it had).
 */
public final class SquareResponse {
    public int code;
    public String channelTitle;
    public String hotGroupTitle;
    public String siteTitle;
    public List<SquareCategory> categories;
    public List<GroupInfo> resourceGroups;
    public List<SquareSite> sites;
}
