package com.cyvolio.cloud.frame.thunder;

/** A recommended resource of the thunder home data; resType 2 is an app (with package and version). */
public final class ChannelItem {
    public String name;
    public String imageUrl;
    public String url;
    public long recomTime;
    public String groupTitle;
    public String groupDescription;
    public int onTop;
    public int resType;
    public String packageName;
    public String versionCode;

    public ChannelItem(String name, String imageUrl, String url, long recomTime, String groupTitle,
                       String groupDescription) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.url = url;
        this.recomTime = recomTime;
        this.groupTitle = groupTitle;
        this.groupDescription = groupDescription;
    }
}
