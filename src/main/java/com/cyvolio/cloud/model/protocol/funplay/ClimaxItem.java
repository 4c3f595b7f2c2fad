package com.cyvolio.cloud.model.protocol.funplay;

/** One climax clip: its title, picture, detail page, length and the keys its share page needs. */
public final class ClimaxItem {
    public String id;
    public String title;
    public String image;
    public String url;
    /** Length in seconds. */
    public int duration;
    public String md5;
    public String resType;
}
