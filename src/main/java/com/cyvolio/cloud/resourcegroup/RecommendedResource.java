package com.cyvolio.cloud.resourcegroup;

import java.io.Serializable;

/**
 * A film or series the recommendation server suggests in the resource feed, cached in
 * RecommendedResourceDb. fakeTime (the server time it came with, in ms) orders it among the
 * group resources.
 */
public final class RecommendedResource implements Serializable {
    public final String resId;
    public final String title;
    public final long fakeTime;
    public boolean isRead;
    public final String imageUrl;
    public final String detailUrl;
    public final float rating;
    public final String firstLine;
    public final String secondLine;

    public RecommendedResource(String resId, String title, long fakeTime, boolean isRead,
            String imageUrl, String detailUrl, float rating, String firstLine, String secondLine) {
        this.resId = resId;
        this.title = title;
        this.fakeTime = fakeTime;
        this.isRead = isRead;
        this.imageUrl = imageUrl;
        this.detailUrl = detailUrl;
        this.rating = rating;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
    }
}
