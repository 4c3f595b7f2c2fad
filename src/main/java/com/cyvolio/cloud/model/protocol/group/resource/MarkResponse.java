package com.cyvolio.cloud.model.protocol.group.resource;

import com.cyvolio.cloud.model.protocol.group3.ResourceStats;

import java.util.List;

/** The marks (likes, plays, downloads, first comments) of the resources asked for. */
public final class MarkResponse {
    public int result;
    public String errorReason;
    public List<ResourceStats> marks;
}
